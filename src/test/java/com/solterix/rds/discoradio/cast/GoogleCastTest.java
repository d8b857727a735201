/*
 * Checks the cast button and how a cast session acts on local playback. The button inside
 * googleCastContainer must start GONE. Once the stream URL has arrived, a play click must reach
 * PLAY, and a session start must then bring the player to STOP.
 */
package com.solterix.rds.discoradio.cast;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.solterix.rds.discoradio.AppHost;
import com.solterix.rds.discoradio.R;
import com.solterix.rds.discoradio.home.DCRHomeActivity;
import com.solterix.rds.library.googleapi.googlecast.RDSGoogleCastSessionManager;
import com.solterix.rds.library.media.service.RDSMediaService.MusicPlayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleCastTest {

    @Test
    public void castSessionStartStopsLocalPlayback() throws Exception {
        AppHost.start();
        DCRHomeActivity home = Robolectric.buildActivity(DCRHomeActivity.class).setup().get();
        ViewGroup castContainer = home.findViewById(R.id.googleCastContainer);
        assertTrue(castContainer.getChildAt(0) instanceof ImageButton);
        assertEquals(View.GONE, castContainer.getChildAt(0).getVisibility());

        // Playing needs a stream URL from the backend first.
        assertTrue(AppHost.waitFor(() -> home.getDataManager().getStreamUrl() != null));
        home.findViewById(R.id.onAirPlayPauseImageButton).performClick();
        assertTrue(AppHost.waitFor(() -> home.getRadioManager().getMediaPlayerState() == MusicPlayerState.PLAY));
        // The listener is called by hand with a null session, since no receiver exists in the
        // test; "receiver" is the session id argument.
        RDSGoogleCastSessionManager.getInstance(home).getSessionManagerListener().onSessionStarted(null, "receiver");
        assertTrue(AppHost.waitFor(() -> home.getRadioManager().getMediaPlayerState() == MusicPlayerState.STOP));
    }
}
