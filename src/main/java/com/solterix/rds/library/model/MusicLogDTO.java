/*
 * Read-only data of one music log entry: title, artist, two cover strings and a numeric id;
 * RDSDataManager keeps the latest one as the current music log.
 */
package com.solterix.rds.library.model;

public class MusicLogDTO {
    private String music_log_title;
    private String music_log_artist;
    private String music_log_cover_200x200;
    private String music_log_cover_full;
    private long music_log_idmusicdb;

    public String getMusic_log_title() { return music_log_title; }
    public String getMusic_log_artist() { return music_log_artist; }
    public String getMusic_log_cover_200x200() { return music_log_cover_200x200; }
    public String getMusic_log_cover_full() { return music_log_cover_full; }
    public long getMusic_log_idmusicdb() { return music_log_idmusicdb; }
}
