/*
 * Gson target for the configuration call; fields are filled from JSON keys of the same name, and
 * missing ones stay null or false.
 */
package com.solterix.rds.library.api.response;

import java.util.List;

public class ConfigurationResponse {
    private List<String> streamingUrls;
    private String streamTorino;
    private boolean landingPage;

    public List<String> getStreamingUrls() { return streamingUrls; }
    public String getStreamTorino() { return streamTorino; }
    public boolean isLandingPage() { return landingPage; }
}
