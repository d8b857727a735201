/*
 * Base activity for the radio pages. It ties the data, likes, player and tracker managers that
 * subclasses supply to the page lifecycle. Subclasses fill in lookupUI, setupLayout, startUp and
 * whichever empty callbacks they need. Player events arrive as broadcasts and are routed by
 * message name to onRadioMetadata, onRadioStateChanged or onRadioStatePlayTimeNotification.
 * onRadioStateChanged also turns play and stop changes into tracker events, naming the track from
 * the latest music log or from the player manager. The receivers exist only between onResume and
 * onPause, so onResume replays the player manager's current state.
 */
package com.solterix.rds.library.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solterix.rds.library.api.response.RDSApiLikesResponse;
import com.solterix.rds.library.media.manager.RDSMediaPlayerManager;
import com.solterix.rds.library.media.player.RDSRadioMetadata;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.model.MusicLogDTO;
import com.solterix.rds.library.model.PalinsestoDTO;
import com.solterix.rds.library.model.PlaylistDTO;
import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.radio.manager.RDSDataManager;
import com.solterix.rds.library.radio.manager.RDSLikesManager;
import com.solterix.rds.library.radio.manager.RDSTrackerManager;
import com.solterix.rds.library.radio.view.RDSNotificationView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the radio pages. After onCreate it runs lookupUI, setupLayout and startUp; while resumed
 * it listens to the data and likes managers, to the player events the application rebroadcasts
 * (ACTION_MAIN, extra "message") and to in-app push messages ("notificationInApp").
 */
public abstract class RDSRadioActivity extends Activity implements RDSDataManager.RDSDataManagerListener,
        RDSLikesManager.RDSLikesManagerListener {

    /**
     * Shared by all pages, so a page opened while the stream plays does not track a second "play".
     */
    private static RDSMediaService.MusicPlayerState trackedState = RDSMediaService.MusicPlayerState.STOP;

    /**
     * Dialog theme and OK/cancel string resources for showConfirmMessage; subclasses set them
     * before a dialog is shown.
     */
    protected int resStyleDialog;
    protected int resStringOkText;
    protected int resStringCancelText;
    protected int resProgressBarId;

    protected String currentGuid;
    protected boolean metadataTypeIsSong;
    protected MusicLogDTO currentMusicLog;
    protected long currentSongId;
    /**
     * Latest music log title and artist, set by onDMMusicLogData. While currentTitle is non-null,
     * they name the track in play/stop events instead of the player manager's title.
     */
    protected String currentTitle;
    protected String currentSubtitle;
    /**
     * Read from the app settings once in onCreate, so a later settings change reaches only pages
     * created afterwards.
     */
    protected boolean autoPlay;
    /**
     * Display height in pixels, set by onPageContentSize; it is not the measured height of any
     * view.
     */
    protected int pageContainerViewHeight;

    /**
     * Created on the first in-app message and reused for all later ones.
     */
    private RDSNotificationView notificationView;

    //region lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        autoPlay = getApp().getSettings().getAutoplaySetting();
        // Registered here as well as in onResume, so data delivered during creation, before the
        // first resume, already reaches this page.
        getDataManager().setListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after the subclass onCreate has finished, so its content view exists.
        // Views are looked up before setupLayout uses them, and startUp comes last.
        lookupUI();
        setupLayout();
        startUp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on each resume, so callbacks return to this page after another page registered
        // itself while this one was paused.
        getDataManager().setListener(this);
        getLikeManager().setListener(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        // RECEIVER_NOT_EXPORTED, accepted from API 33, keeps broadcasts from other apps out of
        // this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(radioReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(radioReceiver, filter);
        }
        // In-process local broadcast; the action string must match the sender's exactly.
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, new IntentFilter("notificationInApp"));
        // Player events sent while paused were missed: show the state the player manager kept.
        onRadioStateChanged(getRadioManager().getMediaPlayerState());

        // Tracks under the concrete subclass's simple name, so each page type reports separately.
        getTrackerManager().trackPage(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both unregistrations pair with the registrations in onResume. unregisterReceiver throws
        // for a receiver that is not registered, so the two methods must stay in step.
        unregisterReceiver(radioReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
    }

    //endregion

    //region managers

    public RDSApplication getApp() {
        // Throws ClassCastException unless the manifest's application class is RDSApplication or a
        // subclass of it.
        return (RDSApplication) getApplication();
    }

    public abstract RDSDataManager getDataManager();

    public abstract RDSMediaPlayerManager getRadioManager();

    public abstract RDSLikesManager getLikeManager();

    public abstract RDSTrackerManager getTrackerManager();

    //endregion

    //region layout

    protected void lookupUI() {
    }

    protected void setupLayout() {
        // Subclasses that override setupLayout call super to keep pageContainerViewHeight filled.
        calculatePageContentSize();
    }

    protected void startUp() {
    }

    protected void calculatePageContentSize() {
        // Uses the whole display size rather than a laid-out view, so it gives values before the
        // first layout pass.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        onPageContentSize(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Width is ignored by default; subclasses can override this to size views from both values.
     */
    protected void onPageContentSize(int width, int height) {
        pageContainerViewHeight = height;
    }

    //endregion

    //region radio

    private final BroadcastReceiver radioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both the message name and the data type must match; an event with null or
            // differently typed data is dropped.
            String message = intent.getStringExtra("message");
            Serializable data = intent.getSerializableExtra("data");
            if ("onRDSMediaPlayerServiceMetadata".equals(message) && data instanceof RDSRadioMetadata) {
                onRadioMetadata((RDSRadioMetadata) data);
            } else if ("onRDSMediaPlayerServiceStateChanged".equals(message) && data instanceof RDSMediaService.MusicPlayerState) {
                onRadioStateChanged((RDSMediaService.MusicPlayerState) data);
            } else if ("onRDSMediaPlayerManagerPlayTimeNotification".equals(message) && data instanceof Integer) {
                onRadioStatePlayTimeNotification((Integer) data);
            }
        }
    };

    protected void onRadioMetadata(RDSRadioMetadata metadata) {
    }

    protected void onRadioStateChanged(RDSMediaService.MusicPlayerState state) {
        // Example: PLAY, BUFFERING, PLAY, STOP tracks one "play" and then one "stop". BUFFERING is
        // never stored, so the second PLAY equals trackedState and is skipped.
        if (state == trackedState || state == RDSMediaService.MusicPlayerState.BUFFERING) return;
        trackedState = state;
        Map<String, String> attributes = new HashMap<>();
        // The tracker sees "live" for the main stream and "podcast" for anything else the player
        // has.
        attributes.put("mediaType", getRadioManager().isMainStream() ? "live" : "podcast");
        // A music log title wins, and its subtitle goes in even when the artist was null.
        if (currentTitle != null) {
            attributes.put("title", currentTitle);
            attributes.put("subtitle", currentSubtitle);
        } else {
            // Pages name what the player was last told is on air, else the station.
            String title = getRadioManager().getCurrentTitle();
            // With no title from either source, the app's label names the event and the subtitle
            // is empty.
            attributes.put("title", title != null ? title : getApplicationInfo().loadLabel(getPackageManager()).toString());
            attributes.put("subtitle", title != null ? getRadioManager().getCurrentSubtitle() : "");
        }
        // Any state other than PLAY is reported as "stop".
        getTrackerManager().trackEvent(state == RDSMediaService.MusicPlayerState.PLAY ? "play" : "stop", attributes);
    }

    protected void onRadioStatePlayTimeNotification(Integer playTime) {
    }

    protected void onPlayPause() {
        // Stops when playing; otherwise starts the stream URL the data manager holds at that
        // moment.
        if (getRadioManager().isPlaying()) {
            getRadioManager().stopStream();
        } else {
            getRadioManager().playStream(getDataManager().getStreamUrl());
        }
    }

    //endregion

    //region navigation and messages

    protected abstract void goToNotifHistory();

    protected void goToProfile() {
    }

    protected abstract RDSNotificationView createNotificatioView();

    /**
     * Ok leads to the profile (or login) page, cancel only closes.
     */
    protected void showConfirmMessage(String msg, int id) {
        // The dialog takes its theme from resStyleDialog through ContextThemeWrapper rather than
        // from the activity theme.
        new AlertDialog.Builder(new ContextThemeWrapper(this, resStyleDialog))
                .setMessage(msg)
                .setPositiveButton(resStringOkText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToProfile();
                    }
                })
                .setNegativeButton(resStringCancelText, null)
                .show();
    }

    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Built on demand and added once to the window's content root, pinned to the top at
            // full width.
            if (notificationView == null) {
                notificationView = createNotificatioView();
                // If the subclass returns null, the message is dropped and creation is tried again
                // on the next message.
                if (notificationView == null) return;
                ((ViewGroup) findViewById(android.R.id.content)).addView(notificationView,
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            }
            // A missing "message" extra passes null to showMessage.
            notificationView.showMessage(intent.getStringExtra("message"));
        }
    };

    //endregion

    //region data manager and likes listeners

    @Override
    public void onDMStreamUrlChanged(String streamUrl) {
        // The live stream follows the new URL; a podcast or channel that plays, or a stopped player, is left alone.
        if (getRadioManager().isPlaying() && getRadioManager().isMainStream()) {
            getRadioManager().playStream(streamUrl);
        }
    }

    @Override
    public void onDMMusicLogData(MusicLogDTO musicLog) {
        // A null log is ignored, so the previous title and artist keep naming later events.
        if (musicLog != null) {
            currentMusicLog = musicLog;
            currentTitle = musicLog.getMusic_log_title();
            currentSubtitle = musicLog.getMusic_log_artist();
        }
    }

    /**
     * Empty defaults, like the two below, for subclasses that display this data.
     */
    @Override
    public void onDMPalinsesto(List<PalinsestoDTO> palinsestoList) {
    }

    @Override
    public void onDMCurrentPlaylist(PlaylistDTO playlist) {
    }

    @Override
    public void onLMLikesRefresh(RDSApiLikesResponse likesResponse) {
    }

    //endregion
}
