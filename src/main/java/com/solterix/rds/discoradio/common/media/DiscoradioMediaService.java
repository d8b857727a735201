package com.solterix.rds.discoradio.common.media;

import com.solterix.rds.discoradio.R;
import com.solterix.rds.discoradio.home.DCRHomeActivity;
import com.solterix.rds.library.media.browser.RDSMediaBrowser;
import com.solterix.rds.library.media.service.RDSMediaService;

public class DiscoradioMediaService extends RDSMediaService {

    public static final String BROADCAST_INTENT = "DiscoradioMediaServiceIntent";
    private static final String MY_MEDIA_ROOT_ID = "DISCORADIOROOT";
    private static final String NOTIFICATION_CHANNEL_ID = "DiscoradioNotifiChannel";
    private static final int FOREGROUND_SERVICE_ID = 13458989;
    private static final String MEDIA_SESSION_TAG = "DISCORADIOMEDIASESSION";

    @Override
    protected void init(){
        // super.init() runs first, so the assignments below replace anything the parent sets for
        // these fields.
        super.init();

        // The application context is used rather than the service itself.
        context = getApplicationContext();
        //logo Icon resource Id (used in mediasession)
        mediaImageResId = R.drawable.discoradio_icon_small;
        //broadcast intent id
        broadcastIntentId = BROADCAST_INTENT;
        //media browser root id
        mediaRootId = MY_MEDIA_ROOT_ID;
        homeClass = DCRHomeActivity.class;
        //notification manager channel id
        notificationChannelId = NOTIFICATION_CHANNEL_ID;
        //Application specific foreground service id number
        foregroundServiceId = FOREGROUND_SERVICE_ID;
        //Application specific mediaSession key
        mediaSessionTag = MEDIA_SESSION_TAG;
        //setting service class
        serviceClass = DiscoradioMediaService.class;
    }


    @Override
    protected RDSMediaBrowser getMediaBrowser() {
        // Returns the same singleton browser used by the rest of the app; passing the application
        // context keeps the singleton from holding on to this service.
        return DiscoradioMediaBrowser.getInstance(getApplicationContext());
    }
}
