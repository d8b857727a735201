/*
 * A podcast category with title and image plus two item lists, data and archive, each null unless
 * filled in.
 */
package com.solterix.rds.library.model;

import java.util.List;

public class PodcastCategoryDTO {
    private String category;
    private String title;
    private String image;
    private List<PodcastItemDTO> data;
    private List<PodcastItemDTO> archive;
    /**
     * Transient, so serializers that honour the modifier leave it out.
     */
    private transient boolean showTitle;

    public String getCategory() { return category; }
    public String getTitle() { return title; }
    public String getImage() { return image; }
    public List<PodcastItemDTO> getData() { return data; }
    public List<PodcastItemDTO> getArchive() { return archive; }
    public void setShowTitle(boolean showTitle) { this.showTitle = showTitle; }
}
