/*
 * One playlist song with ids, title, artist and cover, plus a favourite flag and an on-playing
 * flag that callers toggle.
 */
package com.solterix.rds.library.model;

import java.io.Serializable;

public class PlaylistItemDTO implements Serializable {
    /**
     * Fixed version id for Java serialization of these items.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String idsong;
    private String title;
    private String artist;
    private String cover_medium;
    private boolean favourite;
    private String newValue;
    /**
     * Transient, so Java serialization skips it and a deserialized item reads false until
     * setOnPlaying runs.
     */
    private transient boolean onPlaying;

    public String getId() { return id; }
    public String getIdsong() { return idsong; }
    public String getTitle() { return title; }
    public String getArtist() { return artist; }
    public String getCover_medium() { return cover_medium; }
    public boolean isFavourite() { return favourite; }
    public void setFavourite(boolean favourite) { this.favourite = favourite; }
    public String getNewValue() { return newValue; }
    public boolean isOnPlaying() { return onPlaying; }
    public void setOnPlaying(boolean onPlaying) { this.onPlaying = onPlaying; }
}
