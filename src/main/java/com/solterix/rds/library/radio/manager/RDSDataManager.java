/*
 * Central data layer of the radio app, subclassed to supply API config, settings, stream URL and
 * configuration parsing. Every request goes through one lazily built RDSApiClient; login, logout
 * and auto-login keep the user in memory and the credentials in the settings manager's shared
 * preferences, and a login refreshes RDSLikesManager. Music log, palinsesto and playlist results
 * go to a single listener, with music log answers for superseded guids dropped. Messages are
 * polled every minute on a main-looper Handler once enableCheckMessages(true) is called.
 */
package com.solterix.rds.library.radio.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.solterix.rds.library.api.RDSApiClient;
import com.solterix.rds.library.api.RDSApiConfig;
import com.solterix.rds.library.api.callback.RDSApiCallback;
import com.solterix.rds.library.api.response.ConfigurationResponse;
import com.solterix.rds.library.model.MessageDTO;
import com.solterix.rds.library.model.MusicLogDTO;
import com.solterix.rds.library.model.PalinsestoDTO;
import com.solterix.rds.library.model.PlaylistDTO;
import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.solterix.rds.library.model.UserDTO;

import java.util.List;

public abstract class RDSDataManager {
    private static final String TAG = "RDSDataManager";
    /**
     * Delay in milliseconds between message polls, so one minute.
     */
    private static final long CHECK_MESSAGES_INTERVAL = 60000;

    /**
     * Keys in the settings manager's shared preferences: login writes the two credential keys,
     * logout removes them, autoLogin reads them; setDeviceToken and updateStreamUrl write the
     * other two.
     */
    private static final String SETTINGS_LOGIN_EMAIL = "loginEmail";
    private static final String SETTINGS_LOGIN_PASSWORD = "loginPassword";
    private static final String SETTINGS_DEVICE_TOKEN = "deviceToken";
    private static final String SETTINGS_LANDING_PAGE = "landingPage";

    protected Context ctx;
    protected RDSDataManagerListener listener;
    /**
     * Filled only through setCurrentPodcastList; nothing in this class fetches podcasts.
     */
    protected List<PodcastCategoryDTO> currentPodcastList;

    private RDSApiClient api;
    private UserDTO currentUser;
    private MusicLogDTO currentMusicLog;
    private String musicLogGuid;
    private List<MessageDTO> lastMessages;
    /**
     * Main-looper handler that runs and reschedules checkMessages.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    //region Init
    protected RDSDataManager(Context ctx) {
        // Keeps the application context when there is one, so the manager does not hold on to an
        // Activity.
        this.ctx = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    protected abstract RDSApiConfig getApiConfig();

    protected abstract RDSSettingsManager getSettingsManager();

    public abstract String getStreamUrl();

    protected abstract void parseConfiguration(ConfigurationResponse conf);

    public void setListener(RDSDataManagerListener listener) {
        this.listener = listener;
    }

    /**
     * Built once from getApiConfig on first use; later config changes don't reach the existing
     * client.
     */
    public RDSApiClient getApi() {
        if (api == null) {
            api = new RDSApiClient(getApiConfig());
        }
        return api;
    }
    //endregion

    //region User
    public boolean userIsLogged() {
        return currentUser != null;
    }

    public UserDTO getCurrentUser() {
        return currentUser;
    }

    public void login(final String email, final String password, final RDSApiCallback<UserDTO> cb) {
        getApi().callLogin(email, password, new RDSApiCallback<UserDTO>() {
            @Override
            public void onSuccess(UserDTO user) {
                // Set even when user is null, so a null success leaves the manager logged out
                // without touching stored credentials.
                currentUser = user;
                if (user != null) {
                    SharedPreferences.Editor editor = getSettingsManager().sharedPreferences.edit();
                    editor.putString(SETTINGS_LOGIN_EMAIL, email);
                    editor.putString(SETTINGS_LOGIN_PASSWORD, password);
                    // commit writes synchronously, so the credentials are stored before the likes
                    // refresh and the caller's callback run.
                    editor.commit();
                    // Reloads likes for the new user through the shared RDSLikesManager.
                    RDSLikesManager.getInstance(RDSDataManager.this).refreshLikes();
                }
                if (cb != null) cb.onSuccess(user);
            }

            @Override
            public void onFailure(String msg) {
                if (cb != null) cb.onFailure(msg);
            }
        });
    }

    /**
     * Clears the in-memory user and stored credentials only; the like sets stay until the next
     * refreshLikes finds nobody logged in.
     */
    public void logout() {
        currentUser = null;
        SharedPreferences.Editor editor = getSettingsManager().sharedPreferences.edit();
        editor.remove(SETTINGS_LOGIN_EMAIL);
        editor.remove(SETTINGS_LOGIN_PASSWORD);
        editor.commit();
    }

    public void autoLogin() {
        SharedPreferences prefs = getSettingsManager().sharedPreferences;
        String email = prefs.getString(SETTINGS_LOGIN_EMAIL, null);
        String password = prefs.getString(SETTINGS_LOGIN_PASSWORD, null);
        // Runs only when nobody is logged in and both credentials are stored; with a null callback
        // the outcome shows only through userIsLogged and getCurrentUser.
        if (currentUser == null && email != null && password != null) {
            login(email, password, null);
        }
    }

    public void setDeviceToken(String token) {
        SharedPreferences.Editor editor = getSettingsManager().sharedPreferences.edit();
        editor.putString(SETTINGS_DEVICE_TOKEN, token);
        editor.commit();
        // With no user the token is sent with an empty user id; the token is stored locally before
        // the call either way.
        String userId = currentUser != null ? String.valueOf(currentUser.getRds_user_id()) : "";
        getApi().callSetDeviceToken(userId, token, new RDSApiCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
            }

            @Override
            public void onFailure(String msg) {
                Log.w(TAG, "setDeviceToken " + msg);
            }
        });
    }
    //endregion

    //region Data
    public MusicLogDTO getCurrentMusicLog() {
        return currentMusicLog;
    }

    public void updateMusicLogByGuid(final String guid) {
        // Records the latest requested guid so onMusicLog can drop answers to earlier requests.
        musicLogGuid = guid;
        getApi().callGetMusicLog(guid, new RDSApiCallback<MusicLogDTO>() {
            @Override
            public void onSuccess(MusicLogDTO musicLog) {
                onMusicLog(guid, musicLog);
            }

            @Override
            public void onFailure(String msg) {
                Log.w(TAG, "updateMusicLogByGuid " + guid + " " + msg);
                // A failure passes null on, so the listener sees the current music log cleared.
                onMusicLog(guid, null);
            }
        });
    }

    private void onMusicLog(String guid, MusicLogDTO musicLog) {
        // Example: requests for a, then b; if a answers last, a does not equal musicLogGuid b and
        // is ignored. A null guid never matches.
        if (guid != null && guid.equals(musicLogGuid)) {
            currentMusicLog = musicLog;
            if (listener != null) {
                listener.onDMMusicLogData(musicLog);
            }
        }
    }

    public void updateStreamUrl() {
        getApi().callGetConfiguration(new RDSApiCallback<ConfigurationResponse>() {
            @Override
            public void onSuccess(ConfigurationResponse conf) {
                // The landing-page flag is stored only when conf is present; parseConfiguration
                // still runs with null, so subclasses must handle it.
                if (conf != null) {
                    getSettingsManager().sharedPreferences.edit().putBoolean(SETTINGS_LANDING_PAGE, conf.isLandingPage()).commit();
                }
                parseConfiguration(conf);
            }

            @Override
            public void onFailure(String msg) {
                Log.w(TAG, "updateStreamUrl " + msg);
            }
        });
    }

    public boolean isLandingPageEnabled() {
        // False until a configuration has been stored.
        return getSettingsManager().sharedPreferences.getBoolean(SETTINGS_LANDING_PAGE, false);
    }

    public void updatePalinsesto() {
        getApi().callGetPalinsesto(new RDSApiCallback<List<PalinsestoDTO>>() {
            @Override
            public void onSuccess(List<PalinsestoDTO> palinsesto) {
                // The palinsesto is not cached here; without a listener the result is lost, and
                // failures are only logged.
                if (listener != null) {
                    listener.onDMPalinsesto(palinsesto);
                }
            }

            @Override
            public void onFailure(String msg) {
                Log.w(TAG, "updatePalinsesto " + msg);
            }
        });
    }

    public void updateCurrentPlayList() {
        getApi().callGetCurrentPlaylist(new RDSApiCallback<PlaylistDTO>() {
            @Override
            public void onSuccess(PlaylistDTO playlist) {
                // Same pattern as updatePalinsesto: forwarded to the listener, not kept.
                if (listener != null) {
                    listener.onDMCurrentPlaylist(playlist);
                }
            }

            @Override
            public void onFailure(String msg) {
                Log.w(TAG, "updateCurrentPlayList " + msg);
            }
        });
    }

    public void setCurrentPodcastList(List<PodcastCategoryDTO> podcastList) {
        this.currentPodcastList = podcastList;
    }

    public List<PodcastCategoryDTO> getCurrentPodcastList() {
        return currentPodcastList;
    }
    //endregion

    //region Messages
    private Runnable checkMessages = new Runnable() {
        @Override
        public void run() {
            getApi().callGetMessages(new RDSApiCallback<List<MessageDTO>>() {
                @Override
                public void onSuccess(List<MessageDTO> messages) {
                    // Each successful poll replaces the whole list; a failure keeps the previous
                    // one.
                    lastMessages = messages;
                }

                @Override
                public void onFailure(String msg) {
                    Log.w(TAG, "checkMessages " + msg);
                }
            });
            // Reschedules right after sending the request, not after the answer, so polls keep
            // coming every minute whatever the outcome.
            handler.postDelayed(this, CHECK_MESSAGES_INTERVAL);
        }
    };

    public void enableCheckMessages(boolean enable) {
        // Removing first stops a repeated enable from starting a second loop; enabling runs the
        // first poll at once on the calling thread, and disabling just stops the loop.
        handler.removeCallbacks(checkMessages);
        if (enable) {
            checkMessages.run();
        }
    }

    public List<MessageDTO> getLastMessages() {
        return lastMessages;
    }
    //endregion

    public interface RDSDataManagerListener {
        /**
         * Receivers of the fetched results; setListener keeps only one listener at a time.
         */
        void onDMStreamUrlChanged(String streamUrl);
        void onDMMusicLogData(MusicLogDTO musicLog);
        void onDMPalinsesto(List<PalinsestoDTO> palinsestoList);
        void onDMCurrentPlaylist(PlaylistDTO playlist);
    }
}
