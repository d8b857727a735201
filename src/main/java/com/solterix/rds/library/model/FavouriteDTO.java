package com.solterix.rds.library.model;

public class FavouriteDTO {
    private String id;
    private String title;
    private String artist;
    private String cover;

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getArtist() { return artist; }
    public String getCover() { return cover; }
}
