package com.solterix.rds.discoradio.podcast;

import static com.solterix.rds.discoradio.AppHost.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.solterix.rds.library.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class PodcastPageTest {

    private static final String EPISODE = "http://media.radiostation.example/podcast/buongiorno-20250314.mp3";

    private static RecyclerView loaded(DCRPodcastDetailActivity page, int id) throws Exception {
        RecyclerView list = page.findViewById(id);
        assertTrue(AppHost.waitFor(() -> list.getChildCount() > 1));
        return list;
    }

    private static View slot(RecyclerView list, int row, int id) {
        return ((ViewGroup) list.getChildAt(row)).getChildAt(0).findViewById(id);
    }

    private static Intent lastEvent() {
        Intent last = null;
        for (Intent sent : shadowOf(AppHost.app()).getBroadcastIntents()) {
            if (DiscoradioMediaService.BROADCAST_INTENT.equals(sent.getAction())) last = sent;
        }
        return last;
    }

    private static int icon(RecyclerView list) {
        return shadowOf(((ImageView) slot(list, 0, R.id.podcastFirstItem).findViewById(R.id.podcastPlayPauseImageView)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void menuOpensCategoriesAndAnEpisodePlaysAndStops() throws Exception {
        AppHost.start();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(EPISODE), new ShadowMediaPlayer.MediaInfo(3600000, 200));
        DCRHomeActivity home = Robolectric.buildActivity(DCRHomeActivity.class).setup().get();
        AppHost.idle();
        home.findViewById(R.id.podcastContainer).performClick();
        DCRPodcastDetailActivity page = AppHost.nextActivity(DCRPodcastDetailActivity.class);
        RecyclerView list = loaded(page, R.id.podcastRecyclerView);
        List<String> shown = texts(list);
        assertEquals("BUONGIORNO DISCO", shown.get(0));
        assertTrue(shown.get(1).startsWith("Puntata del 14 ") && !shown.get(1).contains("("));
        assertTrue(shown.get(2).startsWith("Puntata del 13 "));
        assertEquals("Archivio", shown.get(3));
        assertEquals("LA CLASSIFICA", shown.get(4));

        slot(list, 0, R.id.podcastFirstItem).findViewById(R.id.podcastPlayPauseButton).performClick();
        AppHost.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AppHost.idle();
        assertEquals(EPISODE, lastEvent().getStringExtra(RDSMediaService.EXTRA_URL));
        assertFalse(lastEvent().getBooleanExtra(RDSMediaService.EXTRA_MAIN_STREAM, true));
        assertEquals(RDSMediaService.MusicPlayerState.PLAY, page.getRadioManager().getMediaPlayerState());
        assertEquals(R.drawable.pause, icon(list));

        slot(list, 0, R.id.podcastFirstItem).findViewById(R.id.podcastPlayPauseButton).performClick();
        AppHost.idle();
        assertEquals(RDSMediaService.MusicPlayerState.STOP, lastEvent().getSerializableExtra(RDSMediaService.EXTRA_STATE));
        assertEquals(R.drawable.play, icon(list));

        slot(list, 0, R.id.podcastThirdItem).findViewById(R.id.podcastPlayPauseButton).performClick();
        AppHost.idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.archivioContainerView).getVisibility());
        List<String> archive = texts(loaded(page, R.id.archivioRecyclerView));
        assertEquals(3, archive.size());
        assertTrue(archive.get(0).startsWith("Puntata del 7 ") && archive.get(0).endsWith(" (06:00)"));
    }

    @Test
    public void withoutBackendTheCachedListShowsAndSlugsResolve() throws Exception {
        AppHost.start();
        DiscoradioDataManager fresh = DiscoradioDataManager.getInstance(AppHost.app());
        assertNull(fresh.getCurrentPodcastList());
        List<String> online = texts(loaded(Robolectric.buildActivity(DCRPodcastDetailActivity.class).setup().get(), R.id.podcastRecyclerView));
        assertEquals("La Classifica", fresh.getCategoryBySlug("LA-Classifica").getTitle());
        assertNull(fresh.getCategoryBySlug("jazz"));
        assertNull(fresh.getCategoryBySlug(null));

        AppHost.start();
        System.setProperty("rds.backend", "http://127.0.0.1:9");
        DCRPodcastDetailActivity offline = Robolectric.buildActivity(DCRPodcastDetailActivity.class).setup().get();
        assertEquals(online, texts(loaded(offline, R.id.podcastRecyclerView)));
        PodcastCategoryDTO cached = offline.getDCRDataManager().getCurrentPodcastList().get(1);
        assertEquals("http://media.radiostation.example/podcast/classifica-2025-06.mp3", cached.getArchive().get(2).getObjUrl());
    }

    private static List<String> labels(String first, String second) {
        String json = "{title:'T',data:[{post_id:1,post_url:'u',data_podcast:'" + first.replace(" ", "',ora_podcast:'")
                + "'},{post_id:2,post_url:'u',data_podcast:'" + second.replace(" ", "',ora_podcast:'") + "'}],archive:[]}";
        PodcastGroupView group = new PodcastGroupView(AppHost.app());
        group.updateUi(new Gson().fromJson(json, PodcastCategoryDTO.class), false);
        List<String> shown = texts(group);
        return shown.subList(1, shown.size());
    }

    @Test
    public void episodeLabelsShowTodayYesterdayOrTheDayAndTheTimeOnlyForTwoOnOneDay() throws Exception {
        String today = DateUtil.dateToString(new Date(), "dd-MM-yyyy");
        String yesterday = DateUtil.dateToString(DateUtil.addDays(new Date(), -1), "dd-MM-yyyy");
        assertEquals(List.of("Oggi (18:30)", "Oggi (06:00)"), labels(today + " 18:30", today + " 06:00"));
        assertEquals(List.of("Ieri (20:00)", "Ieri (07:00)"), labels(yesterday + " 20:00", yesterday + " 07:00"));
        List<String> older = labels(yesterday + " 20:00", "08-03-2025 18:00");
        assertEquals("Ieri", older.get(0));
        assertTrue(older.get(1), older.get(1).matches("Puntata del 8 \\S+"));
        older = labels("09-03-2025 10:00", "09-03-2025 08:15");
        assertTrue(older.get(1), older.get(1).matches("Puntata del 9 \\S+ \\(08:15\\)"));
        assertEquals(List.of("Oggi", "Ieri"), labels(today, yesterday));
    }
}
