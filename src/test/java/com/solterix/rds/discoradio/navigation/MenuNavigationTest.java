/*
 * Tests the home page's burger menu, page-bar navigation, share and survey actions, and the
 * channels list. The MILANO and TORINO streams are registered so either can prepare when a channel
 * is chosen. home() builds a home page without the "androidauto" extra, so it may autoplay. plays
 * waits until the player reaches PLAY on the expected stream, next pops the next started activity,
 * shared returns the text a share would send, and burgerImage gives the burger icon's resource id.
 */
package com.solterix.rds.discoradio.navigation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solterix.rds.discoradio.AppHost;
import com.solterix.rds.discoradio.R;
import com.solterix.rds.discoradio.common.media.DiscoradioMediaService;
import com.solterix.rds.discoradio.common.ui.DCRMenuBarView;
import com.solterix.rds.discoradio.contact.DCRContactActivity;
import com.solterix.rds.discoradio.events.DCREventsActivity;
import com.solterix.rds.discoradio.home.DCRHomeActivity;
import com.solterix.rds.discoradio.message.DCRMessagesActivity;
import com.solterix.rds.library.activity.RDSNetworkChannelsActivity;
import com.solterix.rds.library.media.manager.RDSMediaPlayerManager;
import com.solterix.rds.library.media.service.RDSMediaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuNavigationTest {

    private static DCRHomeActivity home() throws Exception {
        AppHost.start();
        // Both streams are registered with a 200 ms preparation delay, because the channels test
        // switches from the main stream to TORINO.
        for (String url : List.of(AppHost.MILANO, AppHost.TORINO)) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3600000, 200));
        }
        DCRHomeActivity home = Robolectric.buildActivity(DCRHomeActivity.class).setup().get();
        AppHost.idle();
        return home;
    }

    private static boolean plays(RDSMediaPlayerManager radio, boolean main) throws Exception {
        AppHost.idle();
        // One second of main-looper time is well past the 200 ms preparation. The wait then
        // requires PLAY, with isMainStream equal to main: true for the live stream, false for
        // another channel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return AppHost.waitFor(() -> radio.getMediaPlayerState() == RDSMediaService.MusicPlayerState.PLAY && radio.isMainStream() == main);
    }

    private static Intent next() {
        // Each call removes the intent it returns, so repeated calls see successive activities,
        // and null means nothing else was started.
        return shadowOf(AppHost.app()).getNextStartedActivity();
    }

    private static String shared(DCRHomeActivity home) {
        home.findViewById(R.id.shareButton).performClick();
        Intent chooser = next();
        assertEquals("Condividi con", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The share button opens a chooser titled "Condividi con"; the text to share is the
        // EXTRA_TEXT of the intent wrapped inside it.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static int burgerImage(DCRHomeActivity home) {
        return shadowOf(((ImageView) home.findViewById(R.id.burgerMenuImageView)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void burgerOpensMenuThenContattiAndHome() throws Exception {
        DCRHomeActivity home = home();
        DCRMenuBarView menu = home.findViewById(R.id.menuBarView);
        Point screen = new Point();
        home.getWindowManager().getDefaultDisplay().getSize(screen);
        // Each burger click toggles the menu, and one second of looper time lets its animation
        // finish before state and icon are checked.
        home.findViewById(R.id.burgerMenuView).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(menu.isOpen());
        assertEquals(R.drawable.dcr_burger_menu_open, burgerImage(home));
        // When open, the menu's top margin is the screen height minus the menu height, which puts
        // its bottom edge at the bottom of the screen; a 470-pixel screen and a 200-pixel menu
        // give a margin of 270.
        assertEquals(screen.y - menu.getHeight(), ((RelativeLayout.LayoutParams) menu.getLayoutParams()).topMargin);
        home.findViewById(R.id.burgerMenuView).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(menu.isOpen());
        assertEquals(R.drawable.dcr_burger_menu_closed, burgerImage(home));

        home.findViewById(R.id.contattiContainer).performClick();
        DCRContactActivity contact = AppHost.nextActivity(DCRContactActivity.class);
        contact.findViewById(R.id.homeContainer).performClick();
        Intent back = next();
        assertEquals(DCRHomeActivity.class.getName(), back.getComponent().getClassName());
        // Going back home uses FLAG_ACTIVITY_CLEAR_TOP, so pages opened above the home page are
        // cleared.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void shareTextFollowsPlayerAndMusicLabOpensSurvey() throws Exception {
        DCRHomeActivity home = home();
        RDSMediaPlayerManager radio = home.getRadioManager();
        // The wait lasts until the stream URL is known, nothing plays and the current song title
        // has loaded, so the first share reflects the stopped state.
        assertTrue(AppHost.waitFor(() -> home.getDataManager().getStreamUrl() != null && !radio.isPlaying()
                && "Pista Blu".equals(AppHost.text(home, R.id.onAirCurrentSongTitleTextView))));
        assertEquals("Ascolta Discoradio, il ritmo della tua città!", shared(home));
        home.findViewById(R.id.onAirPlayPauseImageButton).performClick();
        assertTrue(plays(radio, true));
        // While playing, the share text names the current song instead of the generic invitation.
        assertEquals("Sto ascoltando Pista Blu su Discoradio!", shared(home));

        home.findViewById(R.id.musicLabView).performClick();
        // The music lab view opens a view intent whose data starts with the survey address.
        assertTrue(next().getDataString().startsWith("https://discoradio.mediascoreinc.com/survey/"));
    }

    @Test
    public void channelsListPlaysTappedChannelAndPageChangeStopsIt() throws Exception {
        DCRHomeActivity home = home();
        home.findViewById(R.id.channelsButton).performClick();
        assertEquals(R.anim.slide_in_up, shadowOf(home).getPendingTransitionEnterAnimationResourceId());
        Intent opened = shadowOf(AppHost.app()).peekNextStartedActivity();
        // The boolean's default is true, so reading "false" proves the extra was set; the home
        // page was not playing.
        assertEquals("DCR false", opened.getStringExtra("sourceId") + " " + opened.getBooleanExtra("streamWasPlaying", true));
        RDSNetworkChannelsActivity channels = AppHost.nextActivity(RDSNetworkChannelsActivity.class);
        ListView list = channels.findViewById(R.id.rds_channels_list);
        assertTrue(AppHost.waitFor(() -> list.getChildCount() == 2));
        // The channels list shows two rows, and each row gives the channel name followed by "title
        // - artist" for its song.
        assertEquals(List.of("Discoradio Milano", "Pista Blu - Orchestra Neon", "Discoradio Torino", "Ritmo del Sabato - I Pianeti"), AppHost.texts(list));

        // Row 1 is the second channel; tapping it sends the media service an intent whose "url"
        // extra is TORINO.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent play = shadowOf(AppHost.app()).peekNextStartedService();
        assertEquals(DiscoradioMediaService.class.getName(), play.getComponent().getClassName());
        assertEquals(AppHost.TORINO, play.getStringExtra("url"));
        assertTrue(plays(home.getRadioManager(), false));

        home.findViewById(R.id.messaggiContainer).performClick();
        assertEquals(DCRMessagesActivity.class.getName(), next().getComponent().getClassName());
        // Opening another page stops the channel stream, as it stops a podcast.
        assertFalse(home.getRadioManager().isPlaying());
    }

    @Test
    public void samePageIsNotStackedAndPagesAreFullScreen() throws Exception {
        AppHost.start();
        DCRContactActivity contact = Robolectric.buildActivity(DCRContactActivity.class).setup().get();
        // The menu-bar callback is called directly, without a click. The events page must have the
        // full-screen window flag.
        contact.onMenuBarGiochiEventi();
        DCREventsActivity events = AppHost.nextActivity(DCREventsActivity.class);
        assertTrue((events.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Asking for the page that is already shown starts nothing; if it did, next() below would
        // return the events intent and not the contact one.
        events.onMenuBarGiochiEventi();
        events.findViewById(R.id.contattiContainer).performClick();
        assertEquals(DCRContactActivity.class.getName(), next().getComponent().getClassName());
        contact.findViewById(R.id.contattiContainer).performClick();
        // The same holds on the contact page: tapping its own entry queues no activity.
        assertNull(next());
    }
}
