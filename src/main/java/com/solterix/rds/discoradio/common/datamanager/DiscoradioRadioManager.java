/*
 * Keeps one media player manager bound to DiscoradioMediaService and its broadcast intent. The
 * first getInstance call creates it, and later calls reuse it and only replace the listener.
 * destroy clears the instance, so the next getInstance builds a fresh one.
 */
package com.solterix.rds.discoradio.common.datamanager;

import android.content.Context;
import android.util.Log;

import com.solterix.rds.discoradio.common.media.DiscoradioMediaService;
import com.solterix.rds.library.media.manager.RDSMediaPlayerManager;

public class DiscoradioRadioManager extends RDSMediaPlayerManager {
    private static final String TAG = "DiscoradioRadioManager";

    private static DiscoradioRadioManager _appInstance = null;

    //region Init
    private DiscoradioRadioManager(Context context, Class serviceClass, String broadCastReceiver, RDSMediaPlayerManager.RDSMediaPlayerManagerListener listener) {
        super(context,serviceClass,broadCastReceiver,listener);
    }

    public static DiscoradioRadioManager getInstance(Context context, RDSMediaPlayerManager.RDSMediaPlayerManagerListener listener) {
        if (_appInstance == null) {
            _appInstance = new DiscoradioRadioManager(context, DiscoradioMediaService.class, DiscoradioMediaService.BROADCAST_INTENT, listener);
        } else {
            // On reuse the context is ignored, and the new listener replaces the previous one.
            Log.w(TAG,"_appInstance is not null");
            _appInstance.setListener(listener);
        }
        return _appInstance;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Clearing the singleton lets the next getInstance build a new manager for a new context.
        _appInstance = null;
    }
    //endregion
}
