package com.solterix.rds.discoradio.media;

import static com.solterix.rds.discoradio.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.graphics.drawable.BitmapDrawable;
import android.media.TimedMetaData;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.solterix.rds.discoradio.AppHost;
import com.solterix.rds.discoradio.DiscoradioApplication;
import com.solterix.rds.discoradio.R;
import com.solterix.rds.discoradio.contact.DCRContactActivity;
import com.solterix.rds.discoradio.home.DCRHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class OnAirSongTest {

    private static final String COVER = "http://media.radiostation.example/images/cover_ml0001_full.png";

    private static DCRHomeActivity playingHome() throws Exception {
        AppHost.start();
        PlayerTest.playable(AppHost.MILANO);
        DCRHomeActivity home = PlayerTest.homeWithoutAutoplay().get();
        home.findViewById(R.id.onAirPlayPauseImageButton).performClick();
        PlayerTest.prepared();
        return home;
    }

    private static void metadata(String json) {
        byte[] frame = ("\u0003JSI3\u0000" + json).getBytes(StandardCharsets.UTF_8);
        ByteBuffer tag = ByteBuffer.allocate(20 + frame.length);
        tag.put("ID3".getBytes()).put(new byte[]{4, 0, 0}).putInt(synchsafe(10 + frame.length));
        tag.put("TXXX".getBytes()).putInt(synchsafe(frame.length)).putShort((short) 0).put(frame);
        AppHost.mediaService().onTimedMetaDataAvailable(null, new TimedMetaData(0, tag.array()));
        AppHost.idle();
    }

    private static int synchsafe(int n) {
        return (n & 0x7f) | (n << 1 & 0x7f00) | (n << 2 & 0x7f0000);
    }

    private static void settle(int pollSeconds) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(pollSeconds));
        for (int i = 0; i < 20; i++) {
            AppHost.idle();
            Thread.sleep(50);
        }
    }

    private static String notificationText() {
        return shadowOf(AppHost.app().getSystemService(NotificationManager.class)).getNotification(13458989).extras.getString("android.text");
    }

    @Test
    public void songMetadataShowsItsMusicLogOnHomeAndOnAPageBar() throws Exception {
        DCRHomeActivity home = playingHome();
        metadata("{\"metadataType\":\"song\",\"guid\":\"ml-0001\"}");
        ImageView cover = home.findViewById(R.id.onAirCoverImageView);
        assertTrue(AppHost.waitFor(() -> text(home, R.id.onAirCurrentSongTitleTextView).equals("Notte a Milano")
                && cover.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cover.getDrawable()).getBitmap() == DiscoradioApplication.getMemoryCache().get(COVER)));
        assertEquals("Luci del Viale", text(home, R.id.onAirCurrentSongAuthorTextView));
        AppHost.idle();
        assertEquals("Luci del Viale", notificationText());

        home.findViewById(R.id.contattiContainer).performClick();
        DCRContactActivity contact = AppHost.nextActivity(DCRContactActivity.class);
        assertEquals("Notte a Milano", text(contact, R.id.songTitleTextView));
        assertEquals("Luci del Viale", text(contact, R.id.songAuthorTextView));

        metadata("{\"metadataType\":\"spot\"}");
        AppHost.idle();
        assertEquals("Discoradio", text(home, R.id.onAirCurrentSongTitleTextView));
        assertEquals("Il ritmo della tua citta", text(home, R.id.onAirCurrentSongAuthorTextView));
        assertEquals(R.drawable.dcr_placeholder_cover, shadowOf(cover.getDrawable()).getCreatedFromResId());
        assertEquals("Il ritmo della tua citta", notificationText());
    }

    @Test
    public void nextSongAfter120SecondsRepeatedGuidFetchesNothingAndStopShowsTheChannelSong() throws Exception {
        DCRHomeActivity home = playingHome();
        metadata("{\"metadataType\":\"song\",\"guid\":\"ml-0001\"}");
        assertTrue(AppHost.waitFor(() -> text(home, R.id.onAirCurrentSongTitleTextView).equals("Notte a Milano")));
        View next = home.findViewById(R.id.onAirNextSongContainer);

        settle(30);
        assertEquals(View.GONE, next.getVisibility());

        Field lastGuidDate = DCRHomeActivity.class.getDeclaredField("lastGuidDate");
        lastGuidDate.setAccessible(true);
        lastGuidDate.set(home, new Date(System.currentTimeMillis() - 121000));
        settle(30);
        assertTrue(AppHost.waitFor(() -> next.getVisibility() == View.VISIBLE
                && ((ImageView) home.findViewById(R.id.onAirNextSongImageView)).getDrawable() != null));
        assertEquals("Tra poco: Estate Elettrica Sara Vento", text(home, R.id.onAirNextSongTextView));
        assertEquals(View.GONE, home.findViewById(R.id.onAirCurrentSongContainer).getVisibility());

        metadata("{\"metadataType\":\"song\",\"guid\":\"ml-0001\"}");
        settle(0);
        assertEquals(View.VISIBLE, next.getVisibility());

        home.findViewById(R.id.onAirPlayPauseImageButton).performClick();
        assertTrue(AppHost.waitFor(() -> text(home, R.id.onAirCurrentSongTitleTextView).equals("Pista Blu")));
        assertEquals("Orchestra Neon", text(home, R.id.onAirCurrentSongAuthorTextView));
    }
}
