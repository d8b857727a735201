/*
 * Read-only channel record pairing a name and stream URL with the current song, typed as the
 * nested Song of the channel-current API response.
 */
package com.solterix.rds.library.model;

import com.solterix.rds.library.api.response.RDSApiNetworkChannelCurrentResponse;

public class NetworkChannelDTO {
    private String name;
    private String streamUrl;
    private RDSApiNetworkChannelCurrentResponse.Song currentSong;

    public String getName() { return name; }
    public String getStreamUrl() { return streamUrl; }
    public RDSApiNetworkChannelCurrentResponse.Song getCurrentSong() { return currentSong; }
}
