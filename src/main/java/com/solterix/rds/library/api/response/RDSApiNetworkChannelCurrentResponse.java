/*
 * Gson shape for a channel's now-playing data: the current and next song, each with title, artist,
 * cover and a nested music log entry. Keys absent from the JSON leave the matching fields null.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.MusicLogDTO;

public class RDSApiNetworkChannelCurrentResponse {
    private Song currentSong;
    private Song nextSong;

    public Song getCurrentSong() { return currentSong; }
    public Song getNextSong() { return nextSong; }

    public static class Song {
        private String title;
        private String artist;
        private String cover;
        /**
         * Nested object parsed with the same MusicLogDTO type the musiclog call returns.
         */
        private MusicLogDTO musicLog;

        public String getTitle() { return title; }
        public String getArtist() { return artist; }
        public String getCover() { return cover; }
        public MusicLogDTO getMusicLog() { return musicLog; }
    }
}
