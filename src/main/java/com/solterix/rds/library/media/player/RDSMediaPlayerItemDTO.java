package com.solterix.rds.library.media.player;

/**
 * The item the media service is playing, as its last broadcast described it.
 */
public class RDSMediaPlayerItemDTO {

    private boolean mainStream;
    private String title;
    private String subtitle;

    public RDSMediaPlayerItemDTO(boolean mainStream, String title, String subtitle) {
        this.mainStream = mainStream;
        this.title = title;
        this.subtitle = subtitle;
    }

    public boolean isMainStream() {
        return mainStream;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
