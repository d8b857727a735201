/*
 * Checks the current song's like and dislike buttons against the votes RadioStubServer records for
 * user "1001". startHome resets the app and can log in first. It then plays the Milano stream and
 * keeps the server and the two buttons in fields. onAir makes a song current by passing the media
 * service an ID3 timed-metadata block with the song's guid, and waits until its title shows. Each
 * guid is expected to map to a song id on the backend, for example ml-0004 to 30104.
 */
package com.solterix.rds.discoradio.likes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.TimedMetaData;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.solterix.rds.discoradio.AppHost;
import com.solterix.rds.discoradio.R;
import com.solterix.rds.discoradio.common.datamanager.DiscoradioDataManager;
import com.solterix.rds.discoradio.home.DCRHomeActivity;
import com.solterix.rds.stubs.RadioStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LikesTest {

    /**
     * These fields are set by startHome and used by the helpers and tests.
     */
    private RadioStubServer server;
    private DCRHomeActivity home;
    private View like;
    private View dislike;

    private void startHome(boolean logged) throws Exception {
        server = AppHost.start();
        if (logged) {
            DiscoradioDataManager dm = DiscoradioDataManager.getInstance(AppHost.app());
            dm.login("mario.rossi@example.com", "Discoradio2025", null);
            assertTrue(AppHost.waitFor(dm::userIsLogged));
        }
        // Duration 600000 ms and a 200 ms preparation delay, replacing the one-hour entry start
        // registered for this URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppHost.MILANO), new ShadowMediaPlayer.MediaInfo(600000, 200));
        home = Robolectric.buildActivity(DCRHomeActivity.class).setup().get();
        assertTrue(AppHost.waitFor(() -> home.getDataManager().getStreamUrl() != null));
        home.findViewById(R.id.onAirPlayPauseImageButton).performClick();
        AppHost.idle();
        // One second of looper time lets the 200 ms preparation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        like = home.findViewById(R.id.onAirCurrentSongLikeImageButton);
        dislike = home.findViewById(R.id.onAirCurrentSongDislikeImageButton);
    }

    private void onAir(String guid, String title) throws Exception {
        // ISO-8859-1 gives one byte per character, including the NUL bytes.
        byte[] text = ("\0JSI3\0{\"metadataType\":\"song\",\"guid\":\"" + guid + "\"}").getBytes(StandardCharsets.ISO_8859_1);
        // Layout: a 10-byte header ("ID3", byte 3, two zero bytes, size) and a 10-byte frame
        // header ("TXXX", size, two zero bytes), then the text; a 60-byte text gives 80 bytes with
        // a header size of 70.
        ByteBuffer id3 = ByteBuffer.allocate(20 + text.length).put("ID3".getBytes()).put((byte) 3).putShort((short) 0).putInt(10 + text.length)
                .put("TXXX".getBytes()).putInt(text.length).putShort((short) 0).put(text);
        // Called directly with a null player; mediaService is only non-null if the play click's
        // intent reached idle.
        AppHost.mediaService().onTimedMetaDataAvailable(null, new TimedMetaData(0, id3.array()));
        assertTrue(AppHost.waitFor(() -> title.equals(AppHost.text(home, R.id.onAirCurrentSongTitleTextView))));
    }

    private List<String> backend(String type) {
        // The server's list of one vote type ("likes" or "dislikes") for user "1001".
        return server.getLikes("1001").get(type);
    }

    @Test
    public void likeTogglesOnTheBackend() throws Exception {
        startHome(true);
        onAir("ml-0004", "Ritmo del Sabato");
        assertFalse(like.isSelected());
        // The button is expected to select at once, before the backend answers.
        like.performClick();
        assertTrue(like.isSelected());
        assertTrue(AppHost.waitFor(() -> backend("likes").contains("30104")));
        like.performClick();
        assertFalse(like.isSelected());
        assertTrue(AppHost.waitFor(() -> !backend("likes").contains("30104")));
    }

    @Test
    public void votesFromTheBackendAreRefreshedAndIndependent() throws Exception {
        startHome(true);
        onAir("ml-0001", "Notte a Milano");
        // This song is expected to arrive already liked on the backend.
        assertTrue(like.isSelected());
        assertFalse(dislike.isSelected());

        dislike.performClick();
        assertTrue(AppHost.waitFor(() -> backend("dislikes").contains("30101")));
        // Like and dislike are separate: both may be selected together.
        assertTrue(like.isSelected() && dislike.isSelected());
        // Removes the like behind the app's back, so only a refresh can clear the button.
        home.getDataManager().getApi().callSetLike("1001", "30101", "like", false, null);
        assertTrue(AppHost.waitFor(() -> !backend("likes").contains("30101")));
        // Thirty seconds of looper time let a periodic vote refresh run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(AppHost.waitFor(() -> !like.isSelected()));
        assertTrue(dislike.isSelected());

        like.performClick();
        dislike.performClick();
        assertTrue(AppHost.waitFor(() -> backend("likes").contains("30101") && !backend("dislikes").contains("30101")));
    }

    @Test
    public void notLoggedGetsTheMessageAndSongWithoutIdHidesTheButtons() throws Exception {
        startHome(false);
        // Snapshots taken to show that nothing later reaches the backend.
        List<String> likes = backend("likes");
        List<String> dislikes = backend("dislikes");
        onAir("ml-0001", "Notte a Milano");
        assertEquals(View.VISIBLE, like.getVisibility());
        like.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.common_like_notlogged), shadowOf(dialog).getMessage().toString());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Annulla", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The theme is checked two wrapper levels below the dialog's context.
        assertEquals(R.style.DiscoradioDialog, ((ContextThemeWrapper) ((ContextThemeWrapper) dialog.getContext()).getBaseContext()).getThemeResId());
        dialog.dismiss();
        // Dislike is also expected to show a dialog instead of voting.
        dislike.performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(like.isSelected() || dislike.isSelected());

        onAir("ml-0005", "Jingle Discoradio");
        // A song without an id is expected to hide the buttons as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, like.getVisibility());
        assertEquals(View.INVISIBLE, dislike.getVisibility());
        assertEquals(likes, backend("likes"));
        assertEquals(dislikes, backend("dislikes"));
    }
}
