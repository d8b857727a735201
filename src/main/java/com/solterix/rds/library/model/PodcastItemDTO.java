/*
 * One podcast episode with post data and an objUrl, plus playing and buffering flags that only
 * callers set.
 */
package com.solterix.rds.library.model;

public class PodcastItemDTO {
    private int post_id;
    private String post_title;
    private String post_url;
    private String data_podcast;
    private String ora_podcast;
    private String objUrl;
    /**
     * Transient, like buffering, so serializers that honour the modifier leave both out.
     */
    private transient boolean playing;
    private transient boolean buffering;

    public int getPost_id() { return post_id; }
    public String getPost_title() { return post_title; }
    public String getPost_url() { return post_url; }
    public String getData_podcast() { return data_podcast; }
    public String getOra_podcast() { return ora_podcast; }
    public String getObjUrl() { return objUrl; }
    public boolean isPlaying() { return playing; }
    public void setPlaying(boolean playing) { this.playing = playing; }
    public boolean isBuffering() { return buffering; }
    public void setBuffering(boolean buffering) { this.buffering = buffering; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PodcastItemDTO)) return false;
        PodcastItemDTO other = (PodcastItemDTO) o;
        // Identity is post_id plus objUrl only, so toggling playing or buffering never changes
        // equality; two null objUrls with the same post_id match.
        return post_id == other.post_id && (objUrl == null ? other.objUrl == null : objUrl.equals(other.objUrl));
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals; post_id 5 with a null objUrl gives 31 * 5 + 0 = 155.
        return 31 * post_id + (objUrl != null ? objUrl.hashCode() : 0);
    }
}
