package com.solterix.rds.library.media.browser;

import com.solterix.rds.library.model.PodcastItemDTO;

/**
 * A playable leaf of the media tree. Content type 2 is the live stream, 3 a podcast.
 */
public class RDSMediaBrowserPlayableItemDTO extends RDSMediaBrowserItemDTO {

    public static final int CONTENT_TYPE_LIVE = 2;

    private String itemUrl;
    private int contentType;
    private PodcastItemDTO singleAudio;

    public String getItemUrl() {
        return itemUrl;
    }

    public void setItemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setSingleAudio(PodcastItemDTO singleAudio) {
        this.singleAudio = singleAudio;
    }
}
