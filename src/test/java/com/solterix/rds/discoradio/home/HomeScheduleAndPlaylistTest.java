/*
 * Checks the home screen's schedule and playlist against JSON files read from the /stubdata
 * resources. The first test finds the slot for the current hour and expects its host and hours,
 * expects nine song rows, and follows a card and the "more" link. The second test feeds hand-built
 * slots to onDMPalinsesto to test the slot boundaries.
 */
package com.solterix.rds.discoradio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solterix.rds.discoradio.AppHost;
import com.solterix.rds.discoradio.R;
import com.solterix.rds.discoradio.playlist.DCRPlaylistActivity;
import com.solterix.rds.discoradio.playlist.DCRPlaylistDetailActivity;
import com.solterix.rds.library.model.PalinsestoDTO;
import com.solterix.rds.library.model.PlaylistDTO;
import com.solterix.rds.library.model.PlaylistItemDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeScheduleAndPlaylistTest {

    /**
     * Reads a classpath resource; a missing file makes the reader constructor throw.
     */
    private static <T> T data(String name, Type type) {
        return new Gson().fromJson(new InputStreamReader(
                HomeScheduleAndPlaylistTest.class.getResourceAsStream("/stubdata/" + name + ".json"), StandardCharsets.UTF_8), type);
    }

    /**
     * Returns once the schedule text and a playlist row are shown; fails after waitFor's 10 s.
     */
    private static DCRHomeActivity startHome() throws Exception {
        AppHost.start();
        DCRHomeActivity home = Robolectric.buildActivity(DCRHomeActivity.class).setup().get();
        ViewGroup row = home.findViewById(R.id.playlistItemsContainer);
        assertTrue(AppHost.waitFor(() -> AppHost.text(home, R.id.onAirPalinsestoTextView).length() > 0 && row.getChildCount() > 0));
        return home;
    }

    /**
     * Hours go in as strings, as the tests parse getOraInizio with Integer.parseInt; slot(9, 10,
     * "X") gives oraInizio "9".
     */
    private static PalinsestoDTO slot(int from, int to, String name) {
        return new Gson().fromJson("{oraInizio:'" + from + "',oraFine:'" + to + "',conduzioneNome:'" + name + "'}", PalinsestoDTO.class);
    }

    @Test
    public void serverScheduleAndPlaylistShowOnHomeAndCardOpensSong() throws Exception {
        DCRHomeActivity home = startHome();
        // Uses the local clock, so the expected slot depends on when the test runs;
        // findFirst().get() throws if the data leaves the hour uncovered.
        int hour = LocalTime.now().getHour();
        List<PalinsestoDTO> slots = data("palinsesto", new TypeToken<List<PalinsestoDTO>>(){}.getType());
        // A slot is on air when start <= hour < end; for hour 14, slot 13–15 matches, but at 15 it
        // no longer does.
        PalinsestoDTO onAir = slots.stream().filter(p -> Integer.parseInt(p.getOraInizio()) <= hour
                && hour < Integer.parseInt(p.getOraFine())).findFirst().get();
        assertEquals(onAir.getConduzioneNome(), AppHost.text(home, R.id.onAirPalinsestoTextView));
        // Expected format "start:00/end:00", e.g. "13:00/15:00".
        assertEquals(onAir.getOraInizio() + ":00/" + onAir.getOraFine() + ":00", AppHost.text(home, R.id.onAirPalinsestoTimeTextView));

        List<PlaylistItemDTO> songs = ((PlaylistDTO) data("playlist", PlaylistDTO.class)).getList();
        ViewGroup row = home.findViewById(R.id.playlistItemsContainer);
        // Exactly nine rows, each showing only its title and then its artist.
        assertEquals(9, row.getChildCount());
        for (int i = 0; i < 9; i++) {
            assertEquals(Arrays.asList(songs.get(i).getTitle(), songs.get(i).getArtist()), AppHost.texts(row.getChildAt(i)));
        }

        // Opens the fifth song.
        row.getChildAt(4).performClick();
        AppHost.idle();
        DCRPlaylistDetailActivity detail = AppHost.nextActivity(DCRPlaylistDetailActivity.class);
        assertEquals(songs.get(4).getTitle(), AppHost.text(detail, R.id.playlistDetailTitleTextView));
        assertEquals(songs.get(4).getArtist(), AppHost.text(detail, R.id.playlistDetailArtistTextView));

        home.findViewById(R.id.playlistMoreTextView).performClick();
        AppHost.idle();
        // Only the started class is checked; that activity is not built.
        assertEquals(DCRPlaylistActivity.class.getName(), shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void slotEndingNowIsDroppedAndTheLastSlotCounts() throws Exception {
        DCRHomeActivity home = startHome();
        int h = LocalTime.now().getHour();

        // The end hour is exclusive, so the slot ending at h is dropped and the one starting at h
        // shows as "h:00/(h+1):00".
        home.onDMPalinsesto(Arrays.asList(slot(h - 1, h, "Finito"), slot(h, h + 1, "In onda")));
        assertEquals("In onda", AppHost.text(home, R.id.onAirPalinsestoTextView));
        assertEquals(h + ":00/" + (h + 1) + ":00", AppHost.text(home, R.id.onAirPalinsestoTimeTextView));

        home.onDMPalinsesto(Arrays.asList(slot(h - 1, h + 1, "Unico")));
        assertEquals("Unico", AppHost.text(home, R.id.onAirPalinsestoTextView));

        // A list with no slot on air leaves the previous name in place.
        home.onDMPalinsesto(Arrays.asList(slot(h - 2, h, "Finito")));
        assertEquals("Unico", AppHost.text(home, R.id.onAirPalinsestoTextView));
    }
}
