/*
 * Checks that user actions reach both analytics back ends. For Webtrekk, the test reads the lists
 * kept by its getInstance object. For Firebase Analytics, logEvent is replaced by the
 * FirebaseEvents shadow, which records event names and bundles. All these records outlive a single
 * test, so clear() empties them before every test. playOnHome builds home, waits for the stream
 * and song data, presses play and advances the main looper. The tests then compare the recorded
 * events with the texts on screen.
 */
package com.solterix.rds.discoradio.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solterix.rds.discoradio.AppHost;
import com.solterix.rds.discoradio.R;
import com.solterix.rds.discoradio.common.datamanager.DCRTrackerManager;
import com.solterix.rds.discoradio.contact.DCRContactActivity;
import com.solterix.rds.discoradio.home.DCRHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import webtrekk.android.sdk.Webtrekk;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrackingTest.FirebaseEvents.class)
public class TrackingTest {

    /**
     * Robolectric shadow that replaces FirebaseAnalytics.logEvent for this class's tests. Its
     * lists are static, so events from any analytics instance land in one list, in the order they
     * were logged.
     */
    @Implements(FirebaseAnalytics.class)
    public static class FirebaseEvents {
        static final List<String> names = new ArrayList<>();
        static final List<Bundle> params = new ArrayList<>();

        @Implementation
        public void logEvent(String name, Bundle bundle) {
            names.add(name);
            params.add(bundle);
        }
    }

    private final Webtrekk webtrekk = Webtrekk.getInstance();

    @Before
    public void clear() {
        webtrekk.trackedPages.clear();
        webtrekk.trackedMedia.clear();
        webtrekk.trackedMediaParams.clear();
        FirebaseEvents.names.clear();
        FirebaseEvents.params.clear();
    }

    private ActivityController<DCRHomeActivity> playOnHome() throws Exception {
        ActivityController<DCRHomeActivity> controller = Robolectric.buildActivity(DCRHomeActivity.class).setup();
        DCRHomeActivity home = controller.get();
        // Play is pressed only once the stream URL is known and the song author is shown, so the
        // tracked media name contains a real title and author.
        assertTrue(AppHost.waitFor(() -> home.getDataManager().getStreamUrl() != null
                && !AppHost.text(home, R.id.onAirCurrentSongAuthorTextView).isEmpty()));
        home.findViewById(R.id.onAirPlayPauseImageButton).performClick();
        AppHost.idle();
        // Advances the main looper clock by one second, so work posted with a delay after play can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller;
    }

    @Test
    public void pageAndPlayReachWebtrekk() throws Exception {
        AppHost.start();
        DCRHomeActivity home = playOnHome().get();
        // The first page is the home activity's simple class name. The media name joins the fixed
        // prefix, the title and the author with " - ".
        assertEquals("DCRHomeActivity", webtrekk.trackedPages.get(0));
        assertEquals("app - drc - live - " + AppHost.text(home, R.id.onAirCurrentSongTitleTextView) + " - "
                + AppHost.text(home, R.id.onAirCurrentSongAuthorTextView), webtrekk.trackedMedia.get(0));
        assertEquals("play", webtrekk.trackedMediaParams.get(0).get("mk"));
    }

    @Test
    public void playOnHomeStopOnAPageAndPlayTimeReachFirebase() throws Exception {
        AppHost.start();
        // A ten-minute stream with a 200 ms preparation delay lets the shadow player prepare and
        // start the live URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppHost.MILANO), new ShadowMediaPlayer.MediaInfo(600000, 200));

        ActivityController<DCRHomeActivity> controller = playOnHome();
        DCRHomeActivity home = controller.get();
        // Sixty seconds of looper time pass while playing, which the later play_time event reports
        // as 60.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        home.findViewById(R.id.contattiContainer).performClick();
        // Home is paused as the contact page opens, and stop is then pressed on that page's player
        // button.
        controller.pause();
        AppHost.nextActivity(DCRContactActivity.class).findViewById(R.id.playerImageButton).performClick();
        AppHost.idle();

        // Firebase sees play, then play_time, then stop. The stop is named after the song still
        // shown on home.
        assertEquals(List.of(FirebaseAnalytics.Event.SELECT_CONTENT, "play_time", FirebaseAnalytics.Event.SELECT_CONTENT), FirebaseEvents.names);
        assertEquals("play", FirebaseEvents.params.get(0).getString(FirebaseAnalytics.Param.ITEM_ID));
        assertEquals(60, FirebaseEvents.params.get(1).getLong(FirebaseAnalytics.Param.VALUE));
        assertEquals("stop", FirebaseEvents.params.get(2).getString(FirebaseAnalytics.Param.ITEM_ID));
        assertEquals("stop", webtrekk.trackedMediaParams.get(1).get("mk"));
        String song = AppHost.text(home, R.id.onAirCurrentSongTitleTextView);
        assertEquals(song, FirebaseEvents.params.get(2).getString(FirebaseAnalytics.Param.ITEM_NAME));
        assertEquals("app - drc - live - " + song + " - " + AppHost.text(home, R.id.onAirCurrentSongAuthorTextView), webtrekk.trackedMedia.get(1));
    }

    @Test
    public void eventRules() {
        // Calls the tracker directly with hand-built attributes to pin down how they are mapped.
        DCRTrackerManager tracker = DCRTrackerManager.getInstance(AppHost.app());
        Map<String, String> attributes = Map.of("itemName", "Name", "title", "Title", "itemType", "podcast", "mediaType", "live", "subtitle", "Sub");
        tracker.trackEvent("Play", attributes);
        tracker.trackEvent("share", Map.of("title", "Title", "mediaType", "podcast"));
        tracker.trackEvent("STOP", null);

        // ITEM_NAME takes itemName, otherwise title, and is empty with no attributes. CONTENT_TYPE
        // prefers itemType over mediaType and falls back to live. ITEM_ID keeps the event name
        // exactly as passed.
        assertEquals(List.of("Name", "Title", ""), itemValues(FirebaseAnalytics.Param.ITEM_NAME));
        assertEquals(List.of("podcast", "podcast", "live"), itemValues(FirebaseAnalytics.Param.CONTENT_TYPE));
        assertEquals(List.of("Play", "share", "STOP"), itemValues(FirebaseAnalytics.Param.ITEM_ID));
        // Only play and stop reach Webtrekk media tracking, in any letter case, and share does
        // not. The media name uses title and subtitle, which become empty strings when the
        // attributes are null. mk holds the lowercased event name.
        assertEquals(List.of("app - drc - live - Title - Sub", "app - drc - live -  - "), webtrekk.trackedMedia);
        assertEquals("play", webtrekk.trackedMediaParams.get(0).get("mk"));
        assertEquals("stop", webtrekk.trackedMediaParams.get(1).get("mk"));
    }

    /**
     * Reads one key from every recorded bundle in logging order. A bundle without the key adds
     * null.
     */
    private static List<String> itemValues(String key) {
        List<String> values = new ArrayList<>();
        for (Bundle bundle : FirebaseEvents.params) {
            values.add(bundle.getString(key));
        }
        return values;
    }
}
