/*
 * Keeps the signed-in user's liked and disliked song ids in two local sets, answers lookups from
 * them and mirrors changes to the server through the data manager's API client. Changes update the
 * sets first and are sent only when a user is logged in. refreshLikes replaces both sets from the
 * server, and the updater repeats it every 30 seconds on the main looper between startLikeUpdater
 * and stopLikeUpdater.
 */
package com.solterix.rds.library.radio.manager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.solterix.rds.library.api.callback.RDSApiCallback;
import com.solterix.rds.library.api.response.RDSApiLikesResponse;

import java.util.HashSet;
import java.util.Set;

public class RDSLikesManager {
    private static final String TAG = "RDSLikesManager";
    private static final long UPDATE_INTERVAL = 30000;

    private static RDSLikesManager _instance = null;

    private RDSDataManager dataManager;
    private RDSLikesManagerListener listener;
    /**
     * Adding to one set never removes the id from the other, so a song can be both liked and
     * disliked locally.
     */
    private Set<String> likes = new HashSet<>();
    private Set<String> dislikes = new HashSet<>();
    private Handler handler = new Handler(Looper.getMainLooper());

    private RDSLikesManager(RDSDataManager dataManager) {
        this.dataManager = dataManager;
    }

    /**
     * The data manager given on the first call is kept for the process; later arguments are
     * ignored.
     */
    public static RDSLikesManager getInstance(RDSDataManager dataManager) {
        if (_instance == null) {
            _instance = new RDSLikesManager(dataManager);
        }
        return _instance;
    }

    public void setListener(RDSLikesManagerListener listener) {
        this.listener = listener;
    }

    //region Likes
    public boolean isSongLiked(String songId) {
        return likes.contains(songId);
    }

    public boolean isSongDisliked(String songId) {
        return dislikes.contains(songId);
    }

    public void addSongLike(String songId) {
        likes.add(songId);
        sendLike(songId, "like", true);
    }

    public void removeSongLike(String songId) {
        likes.remove(songId);
        sendLike(songId, "like", false);
    }

    public void addSongDislike(String songId) {
        dislikes.add(songId);
        sendLike(songId, "dislike", true);
    }

    public void removeSongDislike(String songId) {
        dislikes.remove(songId);
        sendLike(songId, "dislike", false);
    }

    private void sendLike(String songId, String type, boolean add) {
        // Without a logged-in user only the local set changes, and the next refreshLikes clears
        // it.
        if (dataManager.userIsLogged()) {
            // A success is ignored and a failure only logged; the local set keeps the change
            // either way.
            dataManager.getApi().callSetLike(String.valueOf(dataManager.getCurrentUser().getRds_user_id()), songId, type, add, new RDSApiCallback<RDSApiLikesResponse>() {
                @Override
                public void onSuccess(RDSApiLikesResponse response) {
                }

                @Override
                public void onFailure(String msg) {
                    Log.w(TAG, "callSetLike " + msg);
                }
            });
        }
    }
    //endregion

    //region Updater
    private Runnable likeUpdater = new Runnable() {
        @Override
        public void run() {
            refreshLikes();
            handler.postDelayed(this, UPDATE_INTERVAL);
        }
    };

    public void startLikeUpdater() {
        // Removing first keeps a repeated start from running two loops; run() refreshes at once
        // and posts the next round 30 s later.
        handler.removeCallbacks(likeUpdater);
        likeUpdater.run();
    }

    public void stopLikeUpdater() {
        handler.removeCallbacks(likeUpdater);
    }

    /**
     * Package-private so RDSDataManager.login can trigger it; when logged out it clears both sets
     * and does not notify the listener.
     */
    void refreshLikes() {
        if (!dataManager.userIsLogged()) {
            likes.clear();
            dislikes.clear();
            return;
        }
        dataManager.getApi().callGetLikes(String.valueOf(dataManager.getCurrentUser().getRds_user_id()), new RDSApiCallback<RDSApiLikesResponse>() {
            @Override
            public void onSuccess(RDSApiLikesResponse response) {
                // A null response keeps the old sets; otherwise fresh sets replace them wholesale,
                // so local changes the server has not yet recorded are dropped.
                if (response == null) return;
                likes = new HashSet<>();
                dislikes = new HashSet<>();
                if (response.getLikes() != null) likes.addAll(response.getLikes());
                if (response.getDislikes() != null) dislikes.addAll(response.getDislikes());
                if (listener != null) {
                    listener.onLMLikesRefresh(response);
                }
            }

            @Override
            public void onFailure(String msg) {
                Log.w(TAG, "callGetLikes " + msg);
            }
        });
    }
    //endregion

    public interface RDSLikesManagerListener {
        void onLMLikesRefresh(RDSApiLikesResponse response);
    }
}
