/*
 * Configures the shared radio data layer for this app and adds stream selection, podcast caching
 * and favourite lookups. One instance builds its API configuration once, then reads and writes the
 * stream type, the two stream URLs and the podcast list through DiscoradioSettings. Stream
 * changes, whether made by the user or by a downloaded configuration, are reported to the
 * inherited listener with the new URL. Favourite requests run asynchronously and report through a
 * separate DCRDataManagerListener, which gets null whenever no data arrives.
 */
package com.solterix.rds.discoradio.common.datamanager;

import android.content.Context;

import com.solterix.rds.library.api.RDSApiConfig;
import com.solterix.rds.library.api.callback.FavouriteListCallback;
import com.solterix.rds.library.api.callback.PodcastListCallback;
import com.solterix.rds.library.api.response.ConfigurationResponse;
import com.solterix.rds.library.api.response.FavouritesListResponse;
import com.solterix.rds.library.api.response.PodcastListResponse;
import com.solterix.rds.library.model.FavouriteDTO;
import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.solterix.rds.library.model.PodcastItemDTO;
import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.radio.manager.RDSDataManager;
import com.solterix.rds.library.radio.manager.RDSSettingsManager;

import java.util.List;

public class DiscoradioDataManager extends RDSDataManager {

    //region Constants
    private static String API_BASEPATH_URL = "http://www.radio.example/playsociallocal";
    private static String API_BASEPATH_V2_URL = "https://cdnapi.radio.example";
    /**
     * Built once at class load from the base path, so it follows API_BASEPATH_URL as it is at that
     * moment.
     */
    private static String API_GETMESSAGES_URL = API_BASEPATH_URL + "/msgsDisco?format=json";
    private static String API_SENDMESSAGE_URL = "http://www.radio.example/sms/SEND_MESSAGE_PATH_PLACEHOLDER.php";
    //endregion

    private static DiscoradioDataManager _appDataManager = null;
    /**
     * Built on the first getApiConfig call and reused after that.
     */
    private RDSApiConfig apiConfig;
    /**
     * Receives favourite results; while it is null, those results are dropped.
     */
    private DCRDataManagerListener dcrListener;

    //region Init & Settings
    private DiscoradioDataManager(Context ctx) {
        super(ctx);
    }

    /**
     * Once the instance exists, the context passed on later calls is ignored.
     */
    public static DiscoradioDataManager getInstance(Context context) {
        if (_appDataManager == null) {
            _appDataManager = new DiscoradioDataManager(context);
        }
        return _appDataManager;
    }

    @Override
    protected RDSApiConfig getApiConfig() {
        if (apiConfig == null) {
            apiConfig = new RDSApiConfig();
            apiConfig.setAppName("Discoradio");
            apiConfig.setAppVersion(RDSApplication.getAppVersion(this.ctx));
            apiConfig.setBasePath(API_BASEPATH_URL);
            apiConfig.setPage("appdcr");
            apiConfig.setRadio("discoradio");
            apiConfig.setApiGetMessagesUrl(API_GETMESSAGES_URL);
            apiConfig.setApiSendMessageUrl(API_SENDMESSAGE_URL);
            apiConfig.setApiGetPodcastUrl(null);
            apiConfig.setPlaylistEnabled(true);
            apiConfig.setPalinsestoEnabled(true);
            apiConfig.setPodcastEnabled(true);
            apiConfig.setTuttipazziEnabled(false);
            apiConfig.setFavouritesEnabled(false);
            apiConfig.setMessagesEnabled(true);
            apiConfig.setConfigEnabled(true);
            apiConfig.setLoginEnabled(true);
            apiConfig.setBasePathV2(API_BASEPATH_V2_URL);
            apiConfig.setApiVersion("v2");
            apiConfig.setUseV2(true);
        }
        return apiConfig;
    }

    public void setDcrListener(DCRDataManagerListener dcrListener) {
        this.dcrListener = dcrListener;
    }

    private DiscoradioSettings getSettings() {
        return DiscoradioSettings.getInstance(this.ctx);
    }

    @Override
    protected RDSSettingsManager getSettingsManager() {
        return getSettings();
    }
    //endregion

    //region Configuration
    @Override
    public String getStreamUrl() {
        // Type 0 selects the Milano URL; any other value, not only 1, selects the Torino URL.
        return getSettings().getStreamingTypeSetting() == 0 ? getSettings().getStreamingMilanoUrlSetting() : getSettings().getStreamingTorinoUrlSetting();
    }

    public int getStreamType() {
        return getSettings().getStreamingTypeSetting();
    }

    public void setStreamType(int type) {
        // Notifies only when the type actually changes, so setting the current type again does
        // nothing.
        if (getSettings().getStreamingTypeSetting() != type) {
            getSettings().setStreamingTypeSetting(type);
            if (this.listener != null) {
                this.listener.onDMStreamUrlChanged(getStreamUrl());
            }
        }
    }

    /**
     * Toggles between the two streams and returns the new type. From 0 it stores and returns 1;
     * from 1 or any other value it stores 0 and returns 0. Unlike setStreamType, the listener is
     * told every time.
     */
    public int switchStreamUrl() {
        int streamIndex = 0;
        if (getSettings().getStreamingTypeSetting() == 0) {
            streamIndex = 1;
            getSettings().setStreamingTypeSetting(1);
        } else {
            getSettings().setStreamingTypeSetting(0);
        }
        if (this.listener != null) {
            this.listener.onDMStreamUrlChanged(getStreamUrl());
        }
        return streamIndex;
    }

    @Override
    protected void parseConfiguration(ConfigurationResponse conf) {
        if (conf != null) {
            // The URL is read before and after the update so that the listener hears only about a
            // real change.
            String oldStreamUrl = getStreamUrl();

            // With URLs ["a", "b"], Milano gets "a" and Torino gets "b". With ["a"], Torino comes
            // from the configuration's own Torino field. A null or empty list leaves both settings
            // as they were.
            if (conf.getStreamingUrls() != null && conf.getStreamingUrls().size() > 0) {
                getSettings().setStreamingMilanoUrlSetting(conf.getStreamingUrls().get(0));
                if (conf.getStreamingUrls().size() > 1)
                    getSettings().setStreamingTorinoUrlSetting(conf.getStreamingUrls().get(1));
                else
                    getSettings().setStreamingTorinoUrlSetting(conf.getStreamTorino());
            }

            String newStreamUrl = getStreamUrl();

            // Notifies when the new URL is non-null and either there was no URL before or the two
            // differ ignoring case; a change to null is not reported.
            if (newStreamUrl != null && (oldStreamUrl == null || (oldStreamUrl != null && !oldStreamUrl.equalsIgnoreCase(newStreamUrl)))) {
                if (this.listener != null) {
                    this.listener.onDMStreamUrlChanged(newStreamUrl);
                }
            }
        }
    }
    //endregion

    //region Podcasts
    @Override
    public void setCurrentPodcastList(List<PodcastCategoryDTO> podcastList) {
        super.setCurrentPodcastList(podcastList);
        // The list is also stored in settings, so getCurrentPodcastList can restore it when the
        // in-memory copy is null.
        getSettings().setPodcastListSetting(podcastList);
    }

    @Override
    public List<PodcastCategoryDTO> getCurrentPodcastList() {
        // Falls back to the stored copy only when the in-memory list is null; an empty list is
        // returned as it is.
        if (currentPodcastList == null) {
            currentPodcastList = getSettings().getPodcastListSetting();
        }
        return currentPodcastList;
    }
    //endregion

    //region Favourites
    public void getFavouriteSongs() {
        try {
            // When no user is logged in, nothing is requested and the listener is never called.
            // Any exception thrown while starting the request is swallowed, and the listener is
            // not called either.
            if (userIsLogged()) {
                getApi().callGetFavouriteSongs(String.valueOf(getCurrentUser().getRds_user_id()),
                        null,
                        new FavouriteListCallback() {
                            @Override
                            public void onSuccess(FavouritesListResponse favouritesListResponse) {
                                // A null response, a failure and an unauthorized reply all report
                                // null, so the listener cannot tell these cases apart.
                                if (favouritesListResponse != null) {
                                    if (dcrListener != null)
                                        dcrListener.onDCRDMFavouriteSongs(favouritesListResponse.getData());
                                } else {
                                    if (dcrListener != null)
                                        dcrListener.onDCRDMFavouriteSongs(null);
                                }
                            }

                            @Override
                            public void onFailure(String msg) {
                                if (dcrListener != null)
                                    dcrListener.onDCRDMFavouriteSongs(null);
                            }

                            @Override
                            public void onUnauthorized(String msg) {
                                if (dcrListener != null)
                                    dcrListener.onDCRDMFavouriteSongs(null);
                            }
                        });
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Follows the same pattern as getFavouriteSongs but reports podcast items: it does nothing
     * when logged out, swallows exceptions, and reports null on every failure path.
     */
    public void getFavouritePodcasts() {
        try {
            if (userIsLogged()) {
                getApi().callGetFavouritePodcasts(String.valueOf(getCurrentUser().getRds_user_id()),
                        null,
                        new PodcastListCallback() {

                            @Override
                            public void onSuccess(PodcastListResponse response) {
                                if (response != null) {
                                    if (dcrListener != null)
                                        dcrListener.onDCRDMFavouritePodcasts(response.getData());
                                } else {
                                    if (dcrListener != null)
                                        dcrListener.onDCRDMFavouritePodcasts(null);
                                }
                            }

                            @Override
                            public void onFailure(String msg) {
                                if (dcrListener != null)
                                    dcrListener.onDCRDMFavouritePodcasts(null);
                            }

                            @Override
                            public void onUnauthorized(String msg) {
                                if (dcrListener != null)
                                    dcrListener.onDCRDMFavouritePodcasts(null);
                            }
                        });
            }
        } catch (Exception ex) {

        }
    }
    //endregion

    public PodcastCategoryDTO getCategoryBySlug(String slug) {
        PodcastCategoryDTO podcastCategoryDTO = null;
        // Reads the in-memory field directly, so it returns null while the list is not loaded,
        // even if settings hold a copy. The first case-insensitive match on getCategory wins; a
        // null slug returns null.
        if (slug != null && this.currentPodcastList != null) {
            PodcastCategoryDTO category;
            for (int ix = 0; ix < this.currentPodcastList.size(); ix++) {
                category = this.currentPodcastList.get(ix);
                if (category != null && category.getCategory() != null && category.getCategory().equalsIgnoreCase(slug)) {
                    podcastCategoryDTO = category;
                    break;
                }
            }
        }
        return podcastCategoryDTO;
    }

    /**
     * Callbacks for the favourite requests, where null means no data was received.
     */
    public interface DCRDataManagerListener {
        void onDCRDMFavouriteSongs(List<FavouriteDTO> favouriteSongs);
        void onDCRDMFavouritePodcasts(List<PodcastItemDTO> favouritePodcasts);
    }
}
