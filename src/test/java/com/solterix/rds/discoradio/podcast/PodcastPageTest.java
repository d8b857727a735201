/*
 * Robolectric tests for the podcast pages and for PodcastGroupView, which renders one category.
 * Pages are reached from the home screen's podcast entry or built directly, and their lists are
 * read once they hold more than one child. Playback is observed through the last broadcast that
 * carries the media service's action. ShadowMediaPlayer is primed per URL with media info or an
 * exception, so both the start path and the failure path run. The label tests feed the group JSON
 * parsed by Gson, with dates built from today, so the expected labels hold on any day. The Config
 * qualifiers set a tall screen of 400 by 1200 dp.
 */
package com.solterix.rds.discoradio.podcast;

import static com.solterix.rds.discoradio.AppHost.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.solterix.rds.discoradio.AppHost;
import com.solterix.rds.discoradio.R;
import com.solterix.rds.discoradio.common.datamanager.DiscoradioDataManager;
import com.solterix.rds.discoradio.common.media.DiscoradioMediaService;
import com.solterix.rds.discoradio.home.DCRHomeActivity;
import com.solterix.rds.discoradio.view.PodcastGroupView;
import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.solterix.rds.library.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class PodcastPageTest {

    /**
     * Summarises the latest broadcast with the media service action as "url mainStream state", for
     * example "<episode url> false PLAY". mainStream reads as true when that extra is absent.
     * Throws NullPointerException if no such broadcast was sent.
     */
    public static String played() {
        Intent last = null;
        for (Intent sent : shadowOf(AppHost.app()).getBroadcastIntents()) {
            if (DiscoradioMediaService.BROADCAST_INTENT.equals(sent.getAction())) last = sent;
        }
        return last.getStringExtra("url") + " " + last.getBooleanExtra("mainStream", true) + " " + last.getSerializableExtra("state");
    }

    /**
     * Polls until the list has at least two children laid out, then returns it.
     */
    private static RecyclerView list(DCRPodcastDetailActivity page, int id) throws Exception {
        RecyclerView list = page.findViewById(id);
        assertTrue(AppHost.waitFor(() -> list.getChildCount() > 1));
        return list;
    }

    /**
     * Finds the id inside the first child of the list's first child, so every slot looked up here
     * belongs to the first group shown.
     */
    private static View first(RecyclerView list, int id) {
        return ((ViewGroup) list.getChildAt(0)).getChildAt(0).findViewById(id);
    }

    /**
     * Clicks the play/pause button in the given slot and lets the main looper run. It returns the
     * resource id of the icon in the first slot, whichever slot was tapped, so callers that tap
     * other slots read that slot's icon themselves.
     */
    private static int tap(RecyclerView list, int slot) {
        first(list, slot).findViewById(R.id.podcastPlayPauseButton).performClick();
        AppHost.idle();
        return shadowOf(((ImageView) first(list, R.id.podcastFirstItem).findViewById(R.id.podcastPlayPauseImageView)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void menuOpensCategoriesAndAnEpisodePlaysAndStops() throws Exception {
        String episode = "http://media.radiostation.example/podcast/buongiorno-20250314.mp3";
        AppHost.start();
        // Registers a one-hour duration for the episode URL. Without media info for a data source,
        // the shadow player cannot handle it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(episode), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        Robolectric.buildActivity(DCRHomeActivity.class).setup().get().findViewById(R.id.podcastContainer).performClick();
        DCRPodcastDetailActivity page = AppHost.nextActivity(DCRPodcastDetailActivity.class);
        RecyclerView list = list(page, R.id.podcastRecyclerView);
        List<String> shown = texts(list);
        // Indexes 0, 3 and 4 hold fixed titles and the Archivio entry. Indexes 1 and 2 are episode
        // labels whose month word is matched loosely with \S+.
        assertEquals(List.of("BUONGIORNO DISCO", "Archivio", "LA CLASSIFICA"), List.of(shown.get(0), shown.get(3), shown.get(4)));
        assertTrue(shown.get(1).matches("Puntata del 14 \\S+") && shown.get(2).startsWith("Puntata del 13 "));

        // The first tap starts the episode, turns the icon to pause and broadcasts PLAY with
        // mainStream false. A second tap on the same slot restores play and broadcasts STOP.
        assertEquals(R.drawable.pause, tap(list, R.id.podcastFirstItem));
        assertEquals(episode + " false PLAY", played());
        assertEquals(R.drawable.play, tap(list, R.id.podcastFirstItem));
        assertEquals(episode + " false STOP", played());
        String failing = "http://media.radiostation.example/podcast/buongiorno-20250313.mp3";
        // Preparing the second episode now throws, so its tap must end in a STOP broadcast and
        // leave that slot's icon on play.
        ShadowMediaPlayer.addException(DataSource.toDataSource(failing), new IOException("unreachable"));
        tap(list, R.id.podcastSecondItem);
        assertEquals(failing + " false STOP", played());
        ImageView failed = first(list, R.id.podcastSecondItem).findViewById(R.id.podcastPlayPauseImageView);
        assertEquals(R.drawable.play, shadowOf(failed.getDrawable()).getCreatedFromResId());

        // The third slot opens the archive list on the same page, and its labels carry the time in
        // brackets.
        tap(list, R.id.podcastThirdItem);
        List<String> archive = texts(list(page, R.id.archivioRecyclerView));
        assertEquals(3, archive.size());
        assertTrue(archive.get(0).matches("Puntata del 7 \\S+ \\(06:00\\)"));
    }

    @Test
    public void withoutBackendTheCachedListShowsAndSlugsResolve() throws Exception {
        AppHost.start();
        DiscoradioDataManager data = DiscoradioDataManager.getInstance(AppHost.app());
        // The first pass runs against the stub backend, so its texts can later be compared with
        // what the offline page shows.
        List<String> online = texts(list(Robolectric.buildActivity(DCRPodcastDetailActivity.class).setup().get(), R.id.podcastRecyclerView));
        // Slug lookup ignores case, so "LA-Classifica" finds the category titled "La Classifica".
        // An unknown slug and a null slug both give null.
        assertEquals("La Classifica", data.getCategoryBySlug("LA-Classifica").getTitle());
        assertNull(data.getCategoryBySlug("jazz"));
        assertNull(data.getCategoryBySlug(null));

        // A fresh host whose backend property points at a local port with no server forces the
        // page to load without the network. It must still show the same texts, and category 1 must
        // still have 3 archive entries.
        AppHost.start();
        System.setProperty("rds.backend", "http://127.0.0.1:9");
        DCRPodcastDetailActivity offline = Robolectric.buildActivity(DCRPodcastDetailActivity.class).setup().get();
        assertEquals(online, texts(list(offline, R.id.podcastRecyclerView)));
        assertEquals(3, offline.getDCRDataManager().getCurrentPodcastList().get(1).getArchive().size());
    }

    /**
     * Builds a category with two episodes from "date time" strings. The space is swapped for the
     * split between data_podcast and ora_podcast, so "09-03-2025 08:15" gives date "09-03-2025"
     * and time "08:15", while a string with no space gives only the date. Returns the group's
     * texts joined with "|".
     */
    private static String labels(String first, String second) {
        String json = "{data:[{data_podcast:'" + first.replace(" ", "',ora_podcast:'") + "'},{data_podcast:'" + second.replace(" ", "',ora_podcast:'") + "'}]}";
        PodcastGroupView group = new PodcastGroupView(AppHost.app());
        group.updateUi(new Gson().fromJson(json, PodcastCategoryDTO.class), false);
        return String.join("|", texts(group));
    }

    @Test
    public void episodeLabelsShowTodayYesterdayOrTheDayAndTheTimeOnlyForTwoOnOneDay() throws Exception {
        // Formats today and yesterday as dd-MM-yyyy, the form the date field is given in, so the
        // Oggi and Ieri cases hold on any run date.
        String today = DateUtil.dateToString(new Date(), "dd-MM-yyyy");
        String yesterday = DateUtil.dateToString(DateUtil.addDays(new Date(), -1), "dd-MM-yyyy");
        assertEquals("PODCAST|Oggi (18:30)|Oggi (06:00)", labels(today + " 18:30", today + " 06:00"));
        assertEquals("PODCAST|Ieri (20:00)|Ieri (07:00)", labels(yesterday + " 20:00", yesterday + " 07:00"));
        // When the two episodes fall on different days, no time is shown. Days older than
        // yesterday read "Puntata del" with the day number. Two episodes on the same old day get
        // their times back.
        assertTrue(labels(yesterday + " 20:00", "08-03-2025 18:00").matches("PODCAST\\|Ieri\\|Puntata del 8 \\S+"));
        assertTrue(labels("09-03-2025 10:00", "09-03-2025 08:15").matches(".+\\|Puntata del 9 \\S+ \\(08:15\\)"));
        assertEquals("PODCAST|Oggi|Ieri", labels(today, yesterday));
    }

    @Test
    public void aReboundGroupShowsOnlyTheNewCategoryAndIsFilledOnlyWithEpisodes() {
        PodcastGroupView group = new PodcastGroupView(AppHost.app());
        group.updateUi(new Gson().fromJson("{title:'Tre',data:[{post_title:'a'},{post_title:'b'},{post_title:'c'}]}", PodcastCategoryDTO.class), true);
        assertTrue(group.isFilled());
        group.updateUi(new Gson().fromJson("{title:'Una',data:[{post_title:'d'}]}", PodcastCategoryDTO.class), true);
        assertEquals(List.of("UNA", "d"), texts(group));
        group.updateUi(new Gson().fromJson("{title:'Vuota',data:[]}", PodcastCategoryDTO.class), true);
        assertFalse(group.isFilled());
        group.updateUi(new Gson().fromJson("{title:'Senza'}", PodcastCategoryDTO.class), true);
        assertFalse(group.isFilled());
        group.updateUi(null, true);
        assertEquals(List.of("PODCAST"), texts(group));
    }
}
