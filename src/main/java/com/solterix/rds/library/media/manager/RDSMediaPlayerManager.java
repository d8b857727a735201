package com.solterix.rds.library.media.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.solterix.rds.library.media.player.RDSMediaPlayerItemDTO;
import com.solterix.rds.library.media.player.RDSRadioMetadata;
import com.solterix.rds.library.media.service.RDSMediaService;

import java.io.Serializable;

/**
 * Drives the media service with startService commands and turns its broadcasts into listener calls.
 * State and main-stream flag are those of the last broadcast, or of the last command sent.
 */
public class RDSMediaPlayerManager {

    private static final String TAG = "RDSMediaPlayerManager";

    public interface RDSMediaPlayerManagerListener {
        void onRDSMediaPlayerManagerMetadata(RDSRadioMetadata metadata, RDSMediaPlayerItemDTO mediaPlayerItemDTO);

        void onRDSMediaPlayerManagerStateChanged(RDSMediaService.MusicPlayerState state, RDSMediaPlayerItemDTO mediaPlayerItemDTO);

        void onRDSMediaPlayerManagerError(int errorCode, RDSMediaPlayerItemDTO mediaPlayerItemDTO);

        void onRDSMediaPlayerManagerDestroyed();

        void onRDSMediaPlayerManagerAudioPositionChanged(float currentTime, float totalTime, RDSMediaPlayerItemDTO mediaPlayerItemDTO);

        void onRDSMediaPlayerManagerPlayTimeNotification(int playTime, RDSMediaPlayerItemDTO mediaPlayerItemDTO);
    }

    protected Context context;
    private Class serviceClass;
    private RDSMediaPlayerManagerListener listener;

    private RDSMediaService.MusicPlayerState mediaPlayerState = RDSMediaService.MusicPlayerState.STOP;
    private boolean mainStream = false;
    private String currentTitle;
    private String currentSubtitle;

    private final BroadcastReceiver serviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            onServiceEvent(intent);
        }
    };

    //region Init
    public RDSMediaPlayerManager(Context context, Class serviceClass, String broadcastAction, RDSMediaPlayerManagerListener listener) {
        this.context = context.getApplicationContext();
        this.serviceClass = serviceClass;
        this.listener = listener;

        IntentFilter filter = new IntentFilter(broadcastAction);
        if (Build.VERSION.SDK_INT >= 33) {
            this.context.registerReceiver(serviceReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(serviceReceiver, filter);
        }
    }

    public void setListener(RDSMediaPlayerManagerListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        try {
            context.unregisterReceiver(serviceReceiver);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "receiver not registered");
        }
        if (listener != null) {
            listener.onRDSMediaPlayerManagerDestroyed();
        }
    }
    //endregion

    //region Commands
    /**
     * The service decides whether url is the main stream: it is when its browse tree lists url as the live item.
     */
    public void playStream(String url) {
        mediaPlayerState = RDSMediaService.MusicPlayerState.BUFFERING;
        Intent intent = newCommand(RDSMediaService.ACTION_PLAY);
        intent.putExtra(RDSMediaService.EXTRA_URL, url);
        sendCommand(intent);
    }

    public void stopStream() {
        mediaPlayerState = RDSMediaService.MusicPlayerState.STOP;
        sendCommand(newCommand(RDSMediaService.ACTION_STOP));
    }

    public void requestPlayerState() {
        sendCommand(newCommand(RDSMediaService.ACTION_REQUEST_STATE));
    }

    /**
     * Kept for the next play; sent to the running service only while something plays.
     */
    public void updateMediaStatus(String title, String subtitle) {
        currentTitle = title;
        currentSubtitle = subtitle;
        if (mediaPlayerState != RDSMediaService.MusicPlayerState.STOP) {
            sendCommand(newCommand(RDSMediaService.ACTION_UPDATE_STATUS));
        }
    }

    private Intent newCommand(String action) {
        Intent intent = new Intent(context, serviceClass);
        intent.setAction(action);
        intent.putExtra(RDSMediaService.EXTRA_TITLE, currentTitle);
        intent.putExtra(RDSMediaService.EXTRA_SUBTITLE, currentSubtitle);
        return intent;
    }

    private void sendCommand(Intent intent) {
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            Log.w(TAG, "service not started: " + e.getMessage());
        }
    }
    //endregion

    //region State
    public RDSMediaService.MusicPlayerState getMediaPlayerState() {
        return mediaPlayerState;
    }

    public boolean isPlaying() {
        return mediaPlayerState != RDSMediaService.MusicPlayerState.STOP;
    }

    public boolean isMainStream() {
        return mainStream;
    }

    public String getCurrentTitle() {
        return currentTitle;
    }

    public String getCurrentSubtitle() {
        return currentSubtitle;
    }
    //endregion

    //region Service events
    private void onServiceEvent(Intent intent) {
        String event = intent.getStringExtra(RDSMediaService.EXTRA_EVENT);
        Serializable state = intent.getSerializableExtra(RDSMediaService.EXTRA_STATE);
        if (state instanceof RDSMediaService.MusicPlayerState) {
            mediaPlayerState = (RDSMediaService.MusicPlayerState) state;
        }
        mainStream = intent.getBooleanExtra(RDSMediaService.EXTRA_MAIN_STREAM, false);
        RDSMediaPlayerItemDTO item = new RDSMediaPlayerItemDTO(mainStream, intent.getStringExtra(RDSMediaService.EXTRA_TITLE), intent.getStringExtra(RDSMediaService.EXTRA_SUBTITLE));

        if (listener == null || event == null) return;
        switch (event) {
            case RDSMediaService.EVENT_STATE:
                listener.onRDSMediaPlayerManagerStateChanged(mediaPlayerState, item);
                break;
            case RDSMediaService.EVENT_METADATA:
                listener.onRDSMediaPlayerManagerMetadata((RDSRadioMetadata) intent.getSerializableExtra(RDSMediaService.EXTRA_METADATA), item);
                break;
            case RDSMediaService.EVENT_ERROR:
                listener.onRDSMediaPlayerManagerError(intent.getIntExtra(RDSMediaService.EXTRA_ERROR_CODE, 0), item);
                break;
            case RDSMediaService.EVENT_PLAY_TIME:
                listener.onRDSMediaPlayerManagerPlayTimeNotification(intent.getIntExtra(RDSMediaService.EXTRA_PLAY_TIME, 0), item);
                break;
        }
    }
    //endregion
}
