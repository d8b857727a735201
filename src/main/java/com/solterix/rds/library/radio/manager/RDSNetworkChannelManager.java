/*
 * Polls one URL for the channel's current and next song and passes each successful response to the
 * listener. getInstance keeps the url of its first call and returns that same instance afterwards.
 * startUpdater fetches at once and then every 30 seconds on the main looper until stopUpdater.
 * Failures are only logged, so the listener hears nothing on error.
 */
package com.solterix.rds.library.radio.manager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.solterix.rds.library.api.RDSApiClient;
import com.solterix.rds.library.api.callback.RDSApiCallback;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelCurrentResponse;

public class RDSNetworkChannelManager {
    private static final String TAG = "RDSChannelManager";
    /**
     * Delay between polls in milliseconds, the unit Handler.postDelayed takes.
     */
    private static final long UPDATE_INTERVAL = 30000;

    private static RDSNetworkChannelManager _instance = null;

    private String url;
    private RDSNetworkChannelManagerListener listener;
    /**
     * Bound to the main looper, so the updater runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private RDSNetworkChannelManager(String url) {
        this.url = url;
    }

    public static RDSNetworkChannelManager getInstance(String url) {
        if (_instance == null) {
            _instance = new RDSNetworkChannelManager(url);
        }
        return _instance;
    }

    public void setListener(RDSNetworkChannelManagerListener listener) {
        this.listener = listener;
    }

    //region Updater
    private Runnable updater = new Runnable() {
        @Override
        public void run() {
            refresh();
            // The delay counts from when the request is sent, not from when its response arrives.
            handler.postDelayed(this, UPDATE_INTERVAL);
        }
    };

    public void startUpdater() {
        // Removing any pending run first keeps repeated starts from running two loops at once.
        handler.removeCallbacks(updater);
        updater.run();
    }

    public void stopUpdater() {
        handler.removeCallbacks(updater);
    }

    public void refresh() {
        RDSApiClient.get(url, RDSApiNetworkChannelCurrentResponse.class, new RDSApiCallback<RDSApiNetworkChannelCurrentResponse>() {
            @Override
            public void onSuccess(RDSApiNetworkChannelCurrentResponse response) {
                // The listener is read when the response arrives, so one set or cleared meanwhile
                // is the one used.
                if (listener != null) {
                    listener.onCurrentNextSongAvailable(response);
                }
            }

            @Override
            public void onFailure(String msg) {
                Log.w(TAG, "refresh " + msg);
            }
        });
    }
    //endregion

    public interface RDSNetworkChannelManagerListener {
        void onCurrentNextSongAvailable(RDSApiNetworkChannelCurrentResponse response);
    }
}
