/*
 * Builds the browsable media tree shown to media clients: an on-air tab holding one live item, and
 * a podcast tab holding one folder per category with one playable item per episode. updateData
 * creates the two tabs once, then on every call rebuilds their children from
 * DiscoradioDataManager's current music log, stream URL and podcast list. Each node is registered
 * with addItem so getItemById can find it. updateTitle stores the title and subtitle that the two
 * getters return, and getItemByTitle maps spoken-style queries to the on-air item. One instance is
 * shared through getInstance.
 */
package com.solterix.rds.discoradio.common.media;

import android.content.Context;
import android.util.Log;

import com.solterix.rds.discoradio.R;
import com.solterix.rds.discoradio.common.datamanager.DiscoradioDataManager;
import com.solterix.rds.library.media.browser.RDSMediaBrowser;
import com.solterix.rds.library.media.browser.RDSMediaBrowserItemDTO;
import com.solterix.rds.library.media.browser.RDSMediaBrowserPlayableItemDTO;
import com.solterix.rds.library.model.MusicLogDTO;
import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.solterix.rds.library.model.PodcastItemDTO;
import com.solterix.rds.library.util.DateUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiscoradioMediaBrowser extends RDSMediaBrowser {

    private static DiscoradioMediaBrowser _instance = null;
    /**
     * These three shared formatters serve formatItemDate; they use the default locale, so month
     * names follow the device language.
     */
    private static final DateFormat COMPLETE_DATE_FORMAT = new SimpleDateFormat("d MMMM");
    private static final DateFormat FULL_DATE_FORMAT = new SimpleDateFormat("d MMMM (HH:mm)");
    private static final DateFormat HOUR_DATE_FORMAT = new SimpleDateFormat(" (HH:mm)");

    /**
     * Set by updateTitle; while null, the getters fall back to "Discoradio" and an empty subtitle.
     */
    private String title = null;
    private String subtitle = null;

    private DiscoradioMediaBrowser(Context context) {
        super(context);

        Log.d("RDSMediaBrowser","create");
    }
    public static DiscoradioMediaBrowser getInstance(Context context){
        // The first caller's Context is kept; later calls return the same object whatever context
        // they pass.
        if (_instance == null) _instance = new DiscoradioMediaBrowser(context);
        return _instance;
    }

    @Override
    public void updateData(int playerState, boolean forceRefresh){
        super.updateData(playerState, forceRefresh);
        // The tree is changed under this object's lock; the superclass update above runs before
        // the lock is taken.
        synchronized (this) {
            defaultMediaImage = "rdsapp_androidauto_placeholder";

            try {

                // The root tabs are built only while currentItems is null, so "onair_tab" and
                // "podcast_tab" are registered before the update methods look them up by id.
                if (currentItems == null) {
                    currentItems = new ArrayList<>();

                    RDSMediaBrowserItemDTO onAirItem = new RDSMediaBrowserItemDTO();
                    onAirItem.setItemId("onair_tab");
                    onAirItem.setTitle("ONAIR");
                    onAirItem.setArtworkImageName("discoradio_androidauto_onair");

                    RDSMediaBrowserItemDTO podcastItem = new RDSMediaBrowserItemDTO();
                    podcastItem.setItemId("podcast_tab");
                    podcastItem.setTitle("Podcast");
                    podcastItem.setArtworkImageName("discoradio_androidauto_podcasts");

                    currentItems.add(onAirItem);
                    currentItems.add(podcastItem);

                    addItem(onAirItem);
                    addItem(podcastItem);
                }

                // Both sections are refreshed on every call. An exception from either is caught
                // below and only logged, so the tree can be left partly updated.
                updateOnAir();
                updatePodcast();

            } catch (Exception ex) {
                Log.e("RDSMediaBrowser", "updateData " + ex.getMessage());
            }
        }
    }

    private void updateOnAir(){
        RDSMediaBrowserItemDTO onAirItem = getItemById("onair_tab");
        if (onAirItem!=null) {

            // Clearing first keeps the tab at exactly one child, since a new live item is appended
            // on each refresh.
            onAirItem.clear();
            DiscoradioDataManager dataManager = DiscoradioDataManager.getInstance(context);
            MusicLogDTO musicLog = dataManager.getCurrentMusicLog();
            RDSMediaBrowserPlayableItemDTO lastOnAir = new RDSMediaBrowserPlayableItemDTO();

            // Both branches use the id "onair_item", the current stream URL and the live content
            // type. Only the labels and artwork differ: they come from the music log when one
            // exists and from string resources otherwise.
            if (musicLog != null) {
                lastOnAir.setItemId("onair_item");
                lastOnAir.setTitle(musicLog.getMusic_log_title());
                lastOnAir.setSubtitle(musicLog.getMusic_log_artist());
                lastOnAir.setArtworkImageName(musicLog.getMusic_log_cover_200x200());

                String url = dataManager.getStreamUrl();
                lastOnAir.setItemUrl(url);
                lastOnAir.setContentType(RDSMediaBrowserPlayableItemDTO.CONTENT_TYPE_LIVE);
            } else {
                lastOnAir.setItemId("onair_item");
                lastOnAir.setTitle(context.getResources().getString(R.string.mediasession_title));
                lastOnAir.setSubtitle(context.getResources().getString(R.string.mediasession_sub_title));
                lastOnAir.setArtworkImageName("discoradio_androidauto_onair");

                String url = dataManager.getStreamUrl();
                lastOnAir.setItemUrl(url);
                lastOnAir.setContentType(RDSMediaBrowserPlayableItemDTO.CONTENT_TYPE_LIVE);
            }

            onAirItem.getChildren().add(lastOnAir);

            addItem(lastOnAir);
        }
    }

    private void updatePodcast(){
        RDSMediaBrowserItemDTO itemParent = getItemById("podcast_tab");
        if (itemParent!=null) {

            RDSMediaBrowserItemDTO item;
            RDSMediaBrowserPlayableItemDTO subitem;

            DiscoradioDataManager dataManager = DiscoradioDataManager.getInstance(context);
            List<PodcastCategoryDTO> categories = dataManager.getCurrentPodcastList();

            // The tab is cleared only when a non-empty list is present, so a null or empty list
            // leaves the categories built earlier in place.
            if (categories!=null && categories.size()>0) {

                itemParent.clear();

                for (int i = 0; i < categories.size(); i++) {
                    PodcastCategoryDTO category = categories.get(i);
                    if (category != null) {
                        item = new RDSMediaBrowserItemDTO();
                        // Folder ids are "category_item_" plus the category value, and episode ids
                        // are "podcast_item_" plus the post id; lookups by id depend on these
                        // prefixes.
                        item.setItemId("category_item_"+category.getCategory());
                        item.setTitle(category.getTitle());
                        item.setSubtitle("podcast");
                        item.setArtworkImageName("discoradio_androidauto_podcasts");
                        item.setChildren(new ArrayList<>());

                        if (category.getData() != null && category.getData().size() > 0) {
                            item.setChildren(new ArrayList<>());
                            PodcastItemDTO podcast;
                            for (int j = 0; j < category.getData().size(); j++) {
                                podcast = category.getData().get(j);
                                if (podcast != null) {

                                    Date podcastDate;
                                    String formattedDate;

                                    // The parse pattern depends on which fields are present: date
                                    // and time together use "dd-MM-yyyy HH:mm", a time alone uses
                                    // "HH:mm", and otherwise the date alone is parsed with
                                    // "dd-MM-yyyy".
                                    if (podcast.getOra_podcast() != null) {
                                        if (podcast.getData_podcast() != null) {
                                            podcastDate = DateUtil.stringToDate(podcast.getData_podcast() + " " + podcast.getOra_podcast(), "dd-MM-yyyy HH:mm");
                                        } else {
                                            podcastDate = DateUtil.stringToDate(podcast.getOra_podcast(), "HH:mm");
                                        }
                                    } else {
                                        podcastDate = DateUtil.stringToDate(podcast.getData_podcast(), "dd-MM-yyyy");
                                    }
                                    // When parsing gives null, the raw date and time strings are
                                    // joined with a space and shown as they are.
                                    if (podcastDate != null) {
                                        formattedDate = formatItemDate(podcastDate, true, context);
                                    } else {
                                        formattedDate = podcast.getData_podcast() + " " + podcast.getOra_podcast();
                                    }

                                    subitem = new RDSMediaBrowserPlayableItemDTO();
                                    subitem.setItemId("podcast_item_"+podcast.getPost_id());
                                    subitem.setTitle(formattedDate);
                                    subitem.setSubtitle(category.getTitle());
                                    subitem.setArtworkImageName("discoradio_androidauto_podcast");
                                    subitem.setSingleAudio(podcast);
                                    subitem.setItemUrl(podcast.getObjUrl());
                                    subitem.setContentType(3);

                                    item.getChildren().add(subitem);

                                    addItem(subitem);
                                }
                            }
                        }
                        // The category folder is attached even when it has no episodes, in which
                        // case its child list is empty.
                        itemParent.getChildren().add(item);

                        addItem(item);
                    }
                }
            }
        }
    }

    @Override
    public String getCurrentTitle(){
        return (title==null)?"Discoradio":title;
    }
    @Override
    public String getCurrentSubtitle(){
        return (subtitle==null)?"":subtitle;
    }


    @Override
    public RDSMediaBrowserItemDTO getItemByTitle(String title) {
        Log.d("RDSMediaBrowser", this.getClass().getSimpleName() + " getItemByTitle " + title);
        // Matching uses the lower-cased query. An empty query, or one containing "play", an on-air
        // spelling, "diretta" or the station name, resolves to the live item. For example, "Play
        // the radio" matches "play" and returns "onair_item", while "Morning Show" is passed to
        // the superclass lookup as "morning show".
        if (title != null){
            String _title = title.toLowerCase();
            if (_title.equalsIgnoreCase("") || _title.indexOf("play")!=-1){
                //default to the on air item
                _title="";
            } else if (_title.indexOf("on air")!=-1 || _title.indexOf("onair")!=-1 || _title.indexOf("on-air")!=-1){
                //default to the on air item
                _title="";
            } else if (_title.indexOf("diretta")!=-1 || _title.indexOf("discoradio")!=-1 || _title.indexOf("disco radio")!=-1){
                //default to the on air item
                _title="";
            }
            if (_title.equalsIgnoreCase("")) {
                return getItemById("onair_item");
            } else {
                return super.getItemByTitle(_title);
            }
        }
        // A null query finds nothing.
        return null;
    }

    public void updateTitle(String title, String subtitle, int currentPlayerState){
        this.title = title;
        this.subtitle = subtitle;
        // playerState is the inherited field. Nothing here rebuilds the tree; the new values are
        // seen the next time a client calls the getters.
        this.playerState = currentPlayerState;
    }

    /**
     * Chooses a label by comparing the date with the current one. For today's and yesterday's
     * labels, "{value}" is replaced by " (HH:mm)" or by an empty string. Any other day gets "d
     * MMMM", or "d MMMM (HH:mm)" when includeTime is set. For example, a date two days back at
     * 14:30 with includeTime true fills the podcast label with its day, month name and " (14:30)".
     * A null date gives an empty string.
     */
    public static String formatItemDate(Date date, boolean includeTime, Context context){
        String formattedDate="";

        if (date != null){
            if (DateUtil.isSameDay(new Date(), date)){
                formattedDate=context.getString(R.string.podcast_itemTitle_today_lbl);
                String hour="";
                if (includeTime) hour = HOUR_DATE_FORMAT.format(date);
                formattedDate=formattedDate.replace("{value}", hour);
            } else if (DateUtil.isSameDay(DateUtil.addDays(new Date(),-1),date)){
                formattedDate=context.getString(R.string.podcast_itemTitle_yesterday_lbl);
                String hour="";
                if (includeTime) hour = HOUR_DATE_FORMAT.format(date);
                formattedDate=formattedDate.replace("{value}", hour);
            } else {
                formattedDate=context.getString(R.string.podcast_itemTitle_lbl);
                DateFormat format = COMPLETE_DATE_FORMAT;
                if (includeTime) format=FULL_DATE_FORMAT;
                formattedDate=formattedDate.replace("{value}", format.format(date));
            }
        }
        return formattedDate;
    }
}
