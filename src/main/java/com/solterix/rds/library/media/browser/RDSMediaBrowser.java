package com.solterix.rds.library.media.browser;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The browse tree a media service shows to media clients (Android Auto, voice search).
 */
public abstract class RDSMediaBrowser {

    protected Context context;
    protected String defaultMediaImage;
    protected List<RDSMediaBrowserItemDTO> currentItems;
    protected int playerState;

    private final Map<String, RDSMediaBrowserItemDTO> itemsById = new LinkedHashMap<>();

    public RDSMediaBrowser(Context context) {
        this.context = context;
    }

    //region Data
    public void updateData(int playerState, boolean forceRefresh) {
        this.playerState = playerState;
    }

    public abstract String getCurrentTitle();

    public abstract String getCurrentSubtitle();

    public List<RDSMediaBrowserItemDTO> getCurrentItems() {
        return (currentItems != null) ? currentItems : new ArrayList<RDSMediaBrowserItemDTO>();
    }
    //endregion

    //region Lookup
    protected synchronized void addItem(RDSMediaBrowserItemDTO item) {
        if (item == null) return;
        if (item.getItemId() != null) {
            itemsById.put(item.getItemId(), item);
        }
    }

    public synchronized RDSMediaBrowserItemDTO getItemById(String itemId) {
        return (itemId != null) ? itemsById.get(itemId) : null;
    }

    public synchronized RDSMediaBrowserItemDTO getItemByTitle(String title) {
        if (title == null) return null;
        for (RDSMediaBrowserItemDTO item : itemsById.values()) {
            if (title.equalsIgnoreCase(item.getTitle())) {
                return item;
            }
        }
        return null;
    }

    public synchronized RDSMediaBrowserItemDTO getItemByUrl(String url) {
        if (url == null) return null;
        for (RDSMediaBrowserItemDTO item : itemsById.values()) {
            if (item instanceof RDSMediaBrowserPlayableItemDTO && url.equals(((RDSMediaBrowserPlayableItemDTO) item).getItemUrl())) {
                return item;
            }
        }
        return null;
    }
    //endregion

    /**
     * An image URL as it is, a drawable name as android.resource://package/drawable/name; defaultMediaImage when unset.
     */
    public Uri getArtworkUri(RDSMediaBrowserItemDTO item) {
        String image = (item != null && item.getArtworkImageName() != null) ? item.getArtworkImageName() : defaultMediaImage;
        if (image == null || image.length() == 0) return null;
        if (image.startsWith("http://") || image.startsWith("https://")) return Uri.parse(image);
        return Uri.parse("android.resource://" + context.getPackageName() + "/drawable/" + image);
    }
}
