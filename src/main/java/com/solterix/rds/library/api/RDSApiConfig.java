/*
 * Mutable holder for API settings, filled through setters before an RDSApiClient uses it. The
 * client reads the radio name, the messages URLs, the v2 base path and the API version through the
 * getters. Values are stored as given, with no checks.
 */
package com.solterix.rds.library.api;

public class RDSApiConfig {

    private String appName;
    private String appVersion;
    private String basePath;
    private String page;
    /**
     * Last segment before the endpoint path in every v2 URL.
     */
    private String radio;
    /**
     * Absolute URLs used as given, apart from rewriteUrl, rather than built by v2.
     */
    private String apiGetMessagesUrl;
    private String apiSendMessageUrl;
    private String apiGetPodcastUrl;
    private boolean playlistEnabled;
    private boolean palinsestoEnabled;
    private boolean podcastEnabled;
    private boolean tuttipazziEnabled;
    private boolean favouritesEnabled;
    private boolean messagesEnabled;
    private boolean configEnabled;
    private boolean loginEnabled;
    /**
     * Prefix of every v2 URL, followed by "/" and apiVersion.
     */
    private String basePathV2;
    private String apiVersion;
    private boolean useV2;

    //region Setters
    public void setAppName(String appName) { this.appName = appName; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public void setBasePath(String basePath) { this.basePath = basePath; }
    public void setPage(String page) { this.page = page; }
    public void setRadio(String radio) { this.radio = radio; }
    public void setApiGetMessagesUrl(String apiGetMessagesUrl) { this.apiGetMessagesUrl = apiGetMessagesUrl; }
    public void setApiSendMessageUrl(String apiSendMessageUrl) { this.apiSendMessageUrl = apiSendMessageUrl; }
    public void setApiGetPodcastUrl(String apiGetPodcastUrl) { this.apiGetPodcastUrl = apiGetPodcastUrl; }
    public void setPlaylistEnabled(boolean playlistEnabled) { this.playlistEnabled = playlistEnabled; }
    public void setPalinsestoEnabled(boolean palinsestoEnabled) { this.palinsestoEnabled = palinsestoEnabled; }
    public void setPodcastEnabled(boolean podcastEnabled) { this.podcastEnabled = podcastEnabled; }
    public void setTuttipazziEnabled(boolean tuttipazziEnabled) { this.tuttipazziEnabled = tuttipazziEnabled; }
    public void setFavouritesEnabled(boolean favouritesEnabled) { this.favouritesEnabled = favouritesEnabled; }
    public void setMessagesEnabled(boolean messagesEnabled) { this.messagesEnabled = messagesEnabled; }
    public void setConfigEnabled(boolean configEnabled) { this.configEnabled = configEnabled; }
    public void setLoginEnabled(boolean loginEnabled) { this.loginEnabled = loginEnabled; }
    public void setBasePathV2(String basePathV2) { this.basePathV2 = basePathV2; }
    public void setApiVersion(String apiVersion) { this.apiVersion = apiVersion; }
    public void setUseV2(boolean useV2) { this.useV2 = useV2; }
    //endregion

    //region Getters
    public String getRadio() { return radio; }
    public String getApiGetMessagesUrl() { return apiGetMessagesUrl; }
    public String getApiSendMessageUrl() { return apiSendMessageUrl; }
    public String getBasePathV2() { return basePathV2; }
    public String getApiVersion() { return apiVersion; }
    //endregion
}
