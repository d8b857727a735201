/*
 * Tests the media-browser side used by car clients. A real MediaBrowser connects to a service
 * instance bound through Robolectric, subscribes to the root, both tabs and one category, and
 * writes each child into a text tree that is matched as a whole. The session callback is then read
 * by reflection to play by media id and by voice search. Further tests check how
 * DiscoradioMediaBrowser matches spoken titles to items, and that the home page starts playback
 * unless it has the "androidauto" extra or car mode is on.
 */
package com.solterix.rds.discoradio.media.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.browse.MediaBrowser;
import android.media.session.MediaSession;
import android.service.media.MediaBrowserService;

import com.solterix.rds.discoradio.AppHost;
import com.solterix.rds.discoradio.common.datamanager.DiscoradioDataManager;
import com.solterix.rds.discoradio.common.media.DiscoradioMediaBrowser;
import com.solterix.rds.discoradio.common.media.DiscoradioMediaService;
import com.solterix.rds.discoradio.home.DCRHomeActivity;
import com.solterix.rds.discoradio.podcast.DCRPodcastDetailActivity;
import com.solterix.rds.discoradio.podcast.PodcastPageTest;
import com.solterix.rds.library.media.service.RDSMediaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CarBrowserTest {

    @Test
    public void carClientBrowsesTheTabsAndPlaysByIdAndSearch() throws Exception {
        String episode = "http://media.radiostation.example/podcast/classifica-2025-11.mp3";
        AppHost.start(episode);
        DiscoradioDataManager data = DiscoradioDataManager.getInstance(AppHost.app());
        // Resolving the stream URL and opening the podcast page fill the data manager's stream URL
        // and podcast list; the wait lasts until both are non-null, so the browser tree below has
        // live and podcast items.
        data.updateStreamUrl();
        Robolectric.buildActivity(DCRPodcastDetailActivity.class).setup();
        assertTrue(AppHost.waitFor(() -> data.getStreamUrl() != null && data.getCurrentPodcastList() != null));
        // The service is only created, not started. Its binder for the browser-service interface
        // is registered below, so the bind that MediaBrowser performs reaches this same instance.
        DiscoradioMediaService service = Robolectric.buildService(DiscoradioMediaService.class).create().get();
        ComponentName name = new ComponentName(AppHost.app(), DiscoradioMediaService.class);
        shadowOf(AppHost.app()).setComponentNameAndServiceForBindService(name, service.onBind(new Intent(MediaBrowserService.SERVICE_INTERFACE)));
        MediaBrowser browser = new MediaBrowser(AppHost.app(), name, new MediaBrowser.ConnectionCallback() {}, null);
        browser.connect();
        // Idling lets the connection finish; getRoot() only has a value once connected.
        AppHost.idle();
        StringBuilder tree = new StringBuilder();
        MediaBrowser.SubscriptionCallback callback = new MediaBrowser.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String parentId, List<MediaBrowser.MediaItem> children) {
                // Each child becomes one line, "mediaId title", with " >" added when the item is
                // playable.
                for (MediaBrowser.MediaItem item : children) tree.append(item.getMediaId() + " " + item.getDescription().getTitle() + (item.isPlayable() ? " >\n" : "\n"));
            }
        };
        // Subscriptions run in this order and each is idled at once, so the tree lists root
        // children, then the ONAIR tab, then the Podcast tab, then one category's episodes.
        for (String id : new String[]{browser.getRoot(), "onair_tab", "podcast_tab", "category_item_la-classifica"}) {
            browser.subscribe(id, callback);
            AppHost.idle();
        }
        // The tree is passed as the failure message so a mismatch shows it. In the pattern, \S+
        // accepts any single word in the middle of the first episode's date, and .+ accepts any
        // title for the other two episodes.
        assertTrue(tree.toString(), tree.toString().matches("onair_tab ONAIR\npodcast_tab Podcast\nonair_item Discoradio >\n"
                + "category_item_buongiorno-disco Buongiorno Disco\ncategory_item_la-classifica La Classifica\n"
                + "podcast_item_711 Puntata del 15 \\S+ \\(18:00\\) >\npodcast_item_712 .+ >\npodcast_item_713 .+ >\n"));

        // sessionCallback is a private field of RDSMediaService; reading it lets the test call the
        // session callbacks directly, as a car client would through the session.
        Field field = RDSMediaService.class.getDeclaredField("sessionCallback");
        field.setAccessible(true);
        MediaSession.Callback session = (MediaSession.Callback) field.get(service);
        session.onPlayFromMediaId("podcast_item_711", null);
        // PodcastPageTest.played() describes the last playback as URL, main-stream flag and state.
        // An episode id plays its podcast URL on a secondary stream, and a search for the live
        // broadcast switches to MILANO as the main stream.
        assertEquals(episode + " false BUFFERING", PodcastPageTest.played());
        session.onPlayFromSearch("Metti la diretta", null);
        assertEquals(AppHost.MILANO + " true BUFFERING", PodcastPageTest.played());
    }

    @Test
    public void searchTitlesFindTheOnAirItemOrTheItemOfThatTitle() throws Exception {
        AppHost.start();
        DiscoradioMediaBrowser browser = DiscoradioMediaBrowser.getInstance(AppHost.app());
        // Fills the browser's items so titles can be matched without a connected client.
        browser.updateData(0, false);
        // Empty queries, play or on-air words and both spellings of the station name all resolve
        // to the on-air item. Each query is the assertion message, so a failure names it.
        for (String onAir : new String[]{"", "Play", "on-air", "ONAIR adesso", "diretta", "DiscoRadio", "disco radio"}) {
            assertEquals(onAir, "onair_item", browser.getItemByTitle(onAir).getItemId());
        }
        // Matching ignores case here. A word with no match, and a null query, both give null.
        assertEquals("podcast_tab", browser.getItemByTitle("PODCAST").getItemId());
        assertNull(browser.getItemByTitle("jazz"));
        assertNull(browser.getItemByTitle(null));
    }

    /**
     * Builds a home page with the given intent, then drains every queued started-service intent
     * and reports whether any carried ACTION_PLAY. Draining means later calls do not see earlier
     * intents.
     */
    private static boolean homeAutoplays(Intent intent) throws Exception {
        AppHost.start();
        Robolectric.buildActivity(DCRHomeActivity.class, intent).setup();
        boolean play = false;
        for (Intent sent; (sent = shadowOf(AppHost.app()).getNextStartedService()) != null; ) {
            play |= RDSMediaService.ACTION_PLAY.equals(sent.getAction());
        }
        return play;
    }

    @Test
    public void homeDoesNotAutoplayInTheCar() throws Exception {
        Intent home = new Intent(AppHost.app(), DCRHomeActivity.class);
        // Car mode is switched on only after the second call, so it affects only the third. That
        // call shows car mode alone stops autoplay, without the extra.
        assertTrue(homeAutoplays(home));
        assertFalse(homeAutoplays(new Intent(home).putExtra("androidauto", true)));
        AppHost.app().getSystemService(UiModeManager.class).enableCarMode(0);
        assertFalse(homeAutoplays(home));
    }
}
