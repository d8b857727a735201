package com.solterix.rds.library.media.browser;

import java.util.ArrayList;
import java.util.List;

/**
 * A browsable node of the media tree; artwork is a drawable name or an image URL.
 */
public class RDSMediaBrowserItemDTO {

    private String itemId;
    private String title;
    private String subtitle;
    private String artworkImageName;
    private List<RDSMediaBrowserItemDTO> children = new ArrayList<>();

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getArtworkImageName() {
        return artworkImageName;
    }

    public void setArtworkImageName(String artworkImageName) {
        this.artworkImageName = artworkImageName;
    }

    public List<RDSMediaBrowserItemDTO> getChildren() {
        return children;
    }

    public void setChildren(List<RDSMediaBrowserItemDTO> children) {
        this.children = (children != null) ? children : new ArrayList<RDSMediaBrowserItemDTO>();
    }

    public void clear() {
        children.clear();
    }
}
