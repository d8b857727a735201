/*
 * Robolectric tests drive the home page's play/pause control and the page-bar player button
 * against a shadow media player whose streams are registered in advance, then check the player
 * state, the foreground notification and the media service's lifecycle. The package-private
 * helpers playable, prepared and homeWithoutAutoplay are also used by the on-air song tests. The
 * order matters: playable must register a URL before playback starts, homeWithoutAutoplay opens a
 * home page that does not play by itself, and prepared then advances time until the stream is
 * ready. Each test calls AppHost.start() before anything else.
 */
package com.solterix.rds.discoradio.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.UiModeManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.solterix.rds.discoradio.AppHost;
import com.solterix.rds.discoradio.R;
import com.solterix.rds.discoradio.common.media.DiscoradioMediaService;
import com.solterix.rds.discoradio.contact.DCRContactActivity;
import com.solterix.rds.discoradio.home.DCRHomeActivity;
import com.solterix.rds.discoradio.podcast.DCRPodcastDetailActivity;
import com.solterix.rds.library.media.service.RDSMediaService.MusicPlayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private static final String PODCAST = "http://media.radiostation.example/podcast/buongiorno-20250314.mp3";

    /** Streams that take 200 ms to prepare, so the buffering state shows first. */
    static void playable(String... urls) {
        // Each URL gets its own media info, so a test can register several streams in one call;
        // the first constructor value is the duration in milliseconds, one hour here.
        for (String url : urls) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3600000, 200));
        }
    }

    static void prepared() {
        // Idles first so the prepare request has reached the player, then moves the main looper
        // 300 ms forward. That is past the 200 ms preparation delay, so the prepared callback
        // fires. The second idle runs the work that callback posts, such as showing the button
        // again.
        AppHost.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AppHost.idle();
    }

    static ActivityController<DCRHomeActivity> homeWithoutAutoplay() throws Exception {
        // The "androidauto" extra keeps the home page from starting the stream on its own, which
        // is what homeDoesNotAutoplayInTheCar checks; a test can then start playback with a click.
        Intent intent = new Intent(AppHost.app(), DCRHomeActivity.class).putExtra("androidauto", true);
        ActivityController<DCRHomeActivity> home = Robolectric.buildActivity(DCRHomeActivity.class, intent).setup();
        AppHost.idle();
        // No media service exists yet, which confirms that opening the page started nothing.
        assertNull(AppHost.mediaService());
        // Waits until the data manager has resolved the stream URL to MILANO, so a later click has
        // that stream to play.
        assertTrue(AppHost.waitFor(() -> AppHost.MILANO.equals(home.get().getDCRDataManager().getStreamUrl())));
        return home;
    }

    @Test
    public void homeButtonPlaysAndStopsTheLiveStreamOnEveryPage() throws Exception {
        AppHost.start();
        playable(AppHost.MILANO);
        ActivityController<DCRHomeActivity> controller = homeWithoutAutoplay();
        DCRHomeActivity home = controller.get();
        View button = home.findViewById(R.id.onAirPlayPauseImageButton);

        button.performClick();
        AppHost.idle();
        // Between the click and preparation, the play button is hidden and the buffering image is
        // shown in its place.
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.onAirBufferingImageView).getVisibility());
        prepared();
        // After prepared() the button is visible again and selected, which marks the playing
        // state.
        assertTrue(button.isSelected() && button.getVisibility() == View.VISIBLE);
        Notification notification = shadowOf(AppHost.mediaService()).getLastForegroundNotification();
        assertEquals("DiscoradioNotifiChannel", notification.getChannelId());
        // Tapping the notification must lead back to the home page.
        assertEquals(DCRHomeActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        home.findViewById(R.id.contattiContainer).performClick();
        // Pausing the controller puts the home page in the background, as it would be after a real
        // page change, while its player keeps playing.
        controller.pause();
        DCRContactActivity contact = AppHost.nextActivity(DCRContactActivity.class);
        View barButton = contact.findViewById(R.id.playerImageButton);
        assertTrue(barButton.isSelected());
        assertEquals(MusicPlayerState.PLAY, home.getRadioManager().getMediaPlayerState());

        // Stopping from another page's bar must also clear the home button once the home page
        // resumes, so both controls follow the same player state.
        barButton.performClick();
        AppHost.idle();
        assertFalse(barButton.isSelected());
        controller.resume();
        assertFalse(button.isSelected());
        assertTrue(shadowOf(AppHost.mediaService()).isForegroundStopped());

        controller.pause().stop().destroy();
        // Destroying the home page stops the media service.
        assertEquals(DiscoradioMediaService.class.getName(), shadowOf(AppHost.app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aStreamThatCannotBePreparedSendsErrorAndStop() throws Exception {
        AppHost.start();
        // Preparing the default stream now throws an IOException. The home page is built without
        // the extra, so it tries to play that stream at once.
        ShadowMediaPlayer.addException(DataSource.toDataSource(AppHost.DEFAULT_STREAM), new IOException("unreachable"));
        DCRHomeActivity home = Robolectric.buildActivity(DCRHomeActivity.class).setup().get();
        AppHost.idle();
        // The failure reaches the app as a broadcast whose "message" extra names the service
        // error.
        assertTrue(shadowOf(AppHost.app()).getBroadcastIntents().stream()
                .anyMatch(i -> "onRDSMediaPlayerServiceError".equals(i.getStringExtra("message"))));
        assertEquals(MusicPlayerState.STOP, home.getRadioManager().getMediaPlayerState());
        assertFalse(home.getRadioManager().isPlaying());
        View button = home.findViewById(R.id.onAirPlayPauseImageButton);
        assertTrue(!button.isSelected() && button.getVisibility() == View.VISIBLE);
        assertTrue(shadowOf(AppHost.mediaService()).isForegroundStopped());

        // After car mode is switched on, a fresh home page must not start any service.
        AppHost.app().getSystemService(UiModeManager.class).enableCarMode(0);
        Robolectric.buildActivity(DCRHomeActivity.class).setup();
        assertNull(shadowOf(AppHost.app()).getNextStartedService());
    }

    @Test
    public void leavingAPageStopsAPodcast() throws Exception {
        AppHost.start();
        playable(PODCAST);
        DCRHomeActivity home = homeWithoutAutoplay().get();
        home.findViewById(R.id.podcastContainer).performClick();
        DCRPodcastDetailActivity page = AppHost.nextActivity(DCRPodcastDetailActivity.class);
        ViewGroup list = page.findViewById(R.id.podcastRecyclerView);
        // Each poll moves the main looper 50 ms forward, so timed work such as loading the episode
        // list can finish before the recycler gets rows.
        assertTrue(AppHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return list.getChildCount() > 0;
        }));
        list.getChildAt(0).findViewById(R.id.podcastPlayPauseButton).performClick();
        prepared();
        assertEquals(MusicPlayerState.PLAY, home.getRadioManager().getMediaPlayerState());
        // A podcast plays on the player that the live stream uses, but isMainStream reports false
        // for it. The page's bar button stays unselected while the podcast plays.
        assertFalse(home.getRadioManager().isMainStream());
        assertFalse(page.findViewById(R.id.playerImageButton).isSelected());

        page.findViewById(R.id.contattiContainer).performClick();
        AppHost.nextActivity(DCRContactActivity.class);
        // Opening another page stops the podcast and takes the service out of the foreground.
        assertEquals(MusicPlayerState.STOP, home.getRadioManager().getMediaPlayerState());
        assertTrue(shadowOf(AppHost.mediaService()).isForegroundStopped());
    }
}
