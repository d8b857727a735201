/*
 * Base screen for the app's activities, plugging app-specific styles, managers and navigation into
 * RDSRadioActivity. onCreate fills the resource ids the base class reads, and the getters hand out
 * the data, radio, like and tracker managers from getInstance calls or the application object.
 * While the activity is resumed it keeps the network channel updater running, and it stops it
 * again in onPause. Menu bar callbacks funnel into goToPage, goToHome and goToProfile, which start
 * the target activity only when it differs from the current one.
 */
package com.solterix.rds.discoradio.common.ui;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solterix.rds.discoradio.DiscoradioApplication;
import com.solterix.rds.discoradio.R;
import com.solterix.rds.discoradio.common.datamanager.DCRTrackerManager;
import com.solterix.rds.discoradio.common.datamanager.DiscoradioDataManager;
import com.solterix.rds.discoradio.contact.DCRContactActivity;
import com.solterix.rds.discoradio.events.DCREventsActivity;
import com.solterix.rds.discoradio.home.DCRHomeActivity;
import com.solterix.rds.discoradio.message.DCRMessagesActivity;
import com.solterix.rds.discoradio.podcast.DCRPodcastDetailActivity;
import com.solterix.rds.discoradio.profile.DCRLoginActivity;
import com.solterix.rds.discoradio.profile.DCRProfileActivity;
import com.solterix.rds.library.activity.RDSRadioActivity;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelCurrentResponse;
import com.solterix.rds.library.media.manager.RDSMediaPlayerManager;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.radio.manager.RDSDataManager;
import com.solterix.rds.library.radio.manager.RDSLikesManager;
import com.solterix.rds.library.radio.manager.RDSNetworkChannelManager;
import com.solterix.rds.library.radio.manager.RDSTrackerManager;
import com.solterix.rds.library.radio.view.RDSNotificationView;
import com.solterix.rds.library.util.LayoutUtil;

import java.io.Serializable;

/**
 * Listens both to the menu bar and to the channel manager, so subclasses get menu navigation and
 * song-update callbacks without extra wiring.
 */
public class DCRActivity extends RDSRadioActivity implements DCRMenuBarView.DCRMenuBarListener,
                                                             RDSNetworkChannelManager.RDSNetworkChannelManagerListener
{
    protected final String                          TAG = "DCRActivity";

    /**
     * Created lazily by getChannelManager, so read it through that method, since the field is null
     * until the first call.
     */
    protected RDSNetworkChannelManager              channelManager;
    /**
     * Filled once by lookupUI; it stays null when the layout has no view with this id.
     */
    protected RelativeLayout                        pageContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate returns, so anything the base class does inside its own
        // onCreate still sees the earlier values; these choose the dialog style, button labels and
        // progress bar view.
        this.resStyleDialog = R.style.DiscoradioDialog;
        this.resStringOkText = R.string.okText;
        this.resStringCancelText = R.string.cancelText;
        this.resProgressBarId = R.id.mainProgressBar;
        LayoutUtil.setFullScreen(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // Full screen is applied again once creation has completed, not only in onCreate.
        LayoutUtil.setFullScreen(this);
    }

    protected DiscoradioApplication getDiscoradioApp()
    {
        return (DiscoradioApplication)this.getApp();
    }

    @Override
    public RDSDataManager getDataManager()
    {
        // Both this override and getDCRDataManager return the same getInstance result; this one is
        // typed as the library base class for inherited code, the other gives the app subclass
        // without a cast.
        return DiscoradioDataManager.getInstance(this);
    }

    public DiscoradioDataManager getDCRDataManager()
    {
        return DiscoradioDataManager.getInstance(this);
    }

    @Override
    public RDSMediaPlayerManager getRadioManager()
    {
        return getDiscoradioApp().getRadioManager();
    }

    @Override
    public RDSLikesManager getLikeManager()
    {
        // Built on getDataManager, so likes go through the app's data manager.
        return RDSLikesManager.getInstance(this.getDataManager());
    }

    @Override
    public RDSTrackerManager getTrackerManager()
    {
        return DCRTrackerManager.getInstance(this.getApplication());
    }

    @Override
    protected void lookupUI()
    {
        super.lookupUI();

        // Guarded so repeated lookupUI calls keep the first reference instead of searching the
        // view tree again.
        if (this.pageContainerView == null)
        {
            this.pageContainerView = (RelativeLayout)this.findViewById(R.id.pageContainerView);
        }
    }

    @Override
    protected void startUp()
    {
        super.startUp();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        getRadioManager();
        // Paired with stopUpdater in onPause, so channel updates run only while this activity is
        // in the foreground.
        getChannelManager().startUpdater();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        getChannelManager().stopUpdater();
    }

    @Override
    protected void setupLayout()
    {
        // Takes the first child of the window's content frame, which is the root of the layout
        // given to setContentView; getChildAt returns null when no layout has been set, hence the
        // check.
        ViewGroup content = (ViewGroup)((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0);
        if (content != null)
        {
            Object tag = content.getTag();
            Log.d(TAG, (tag != null) ? tag.toString() : "NO TAG DEFINED");
        }
        calculatePageContentSize();
    }

    @Override
    protected void calculatePageContentSize()
    {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Passes the display size reported by Display.getSize, not the content view's size; a 1080
        // x 2160 screen gives onPageContentSize(1080, 2160).
        onPageContentSize(size.x, size.y);
    }

    @Override
    protected void onRadioStateChanged(RDSMediaService.MusicPlayerState musicPlayerState)
    {
        super.onRadioStateChanged(musicPlayerState);
    }

    @Override
    protected void onRadioStatePlayTimeNotification(Integer currentPosition)
    {
        super.onRadioStatePlayTimeNotification(currentPosition);
        // Each play-time tick from the player is forwarded unchanged to the tracker.
        this.getTrackerManager().trackPlayTime(currentPosition);
    }

    /**
     * Empty override: the inherited goToNotifHistory is not called, so the action does nothing on
     * these screens.
     */
    @Override
    protected void goToNotifHistory()
    {
    }

    protected RDSNetworkChannelManager getChannelManager()
    {

        if (channelManager == null)
        {
            // Created only on first use, with a fixed channel endpoint.
            channelManager = RDSNetworkChannelManager.getInstance("https://media.radiostation.example/json/channel/current");
        }
        // The listener is set on every call, not only on creation, so this activity registers
        // itself again each time it fetches the manager, for example on every onResume.
        channelManager.setListener(this);
        return channelManager;
    }
    /**
     * Does nothing here; a subclass has to override it to react to channel updates.
     */
    @Override
    public void onCurrentNextSongAvailable(RDSApiNetworkChannelCurrentResponse response)
    {
    }

    //- DCRMenuBarListener START ---------------------------------------------------------------------------------------------

    @Override
    public void onMenuBarHome()
    {
        // Home uses its own CLEAR_TOP path instead of goToPage.
        this.goToHome();
    }

    @Override
    public void onMenuBarMessaggi()
    {
        this.goToPage(DCRMessagesActivity.class);
    }
    @Override
    public void onMenuBarProfilo()
    {
        // Routed through goToProfile so the login state picks the destination.
        this.goToProfile();
    }
    @Override
    public void onMenuBarPodcast()
    {
        this.goToPage(DCRPodcastDetailActivity.class);
    }
    @Override
    public void onMenuBarGiochiEventi()
    {
        this.goToPage(DCREventsActivity.class);
    }
    @Override
    public void onMenuBarContatti()
    {
        this.goToPage(DCRContactActivity.class);
    }

    //- DCRMenuBarListener END ------------------------------------------------------------------------------------------------

    //- Navigation START------------------------------------------------------------------------------------------------------

    protected void goToPage(Class goClass)
    {
        // Shorthand for a page start with no extra.
        this.goToPage(goClass, null, null);
    }
    protected void goToPage(Class goClass, String go_parameter, Serializable obj_parameter)
    {
        Log.d(TAG, "goToPage");

        // Nothing happens when the target is this activity's own class, so choosing the messages
        // entry while on DCRMessagesActivity starts no second copy.
        if (this.getClass().equals(goClass) == false)
        {
            // A stream other than the main one is stopped before leaving, while the main stream
            // keeps playing across pages.
            if(this.getRadioManager().isPlaying() && !this.getRadioManager().isMainStream())
            {
                this.getRadioManager().stopStream();
            }
            Intent intent = new Intent(this.getApplicationContext(), goClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The extra is added only with a non-empty key and a non-null value; goToPage(X, "",
            // obj) or goToPage(X, "id", null) starts X with no extra.
            if (go_parameter != null && go_parameter.length() > 0 && obj_parameter != null)
            {
                intent.putExtra(go_parameter, obj_parameter);
            }
            this.startActivity(intent);
        }
    }

    protected void goToHome()
    {
        Log.d(TAG, "goToHome");

        if (this.getClass().equals(DCRHomeActivity.class) == false)
        {
            Intent intent = new Intent(this.getApplicationContext(), DCRHomeActivity.class);
            // NEW_TASK with CLEAR_TOP brings an existing home instance forward and finishes the
            // activities above it in its task instead of stacking another home; unlike goToPage,
            // this path leaves any playing stream alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
        }
    }

    @Override
    protected void goToProfile()
    {
        // The base goToProfile runs first, then the login state picks the profile or login screen;
        // both go through goToPage, so the same-class check and stream stop apply.
        super.goToProfile();
        if (this.getDataManager().userIsLogged())
        {
            this.goToPage(DCRProfileActivity.class);
        }
        else
        {
            this.goToPage(DCRLoginActivity.class);
        }
    }

    @Override
    protected RDSNotificationView createNotificatioView()
    {
        // Returns null, so no notification view is supplied from here.
        return null;
    }

    //- Navigation END --------------------------------------------------------------------------------------------------------
}
