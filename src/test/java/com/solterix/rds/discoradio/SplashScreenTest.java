/*
 * Checks that the splash finishes within two seconds of looper time and starts the home activity.
 * It then checks that the home layout has its play/pause button, song title, playlist row and menu
 * bar.
 */
package com.solterix.rds.discoradio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solterix.rds.discoradio.activity.SplashScreen;
import com.solterix.rds.discoradio.home.DCRHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void splashHandsOverToHomeWithItsViews() throws Exception {
        AppHost.start();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Moves the paused looper clock forward so the splash's delayed posts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());

        DCRHomeActivity home = AppHost.nextActivity(DCRHomeActivity.class);
        assertNotNull(home.findViewById(R.id.onAirPlayPauseImageButton));
        assertNotNull(home.findViewById(R.id.onAirCurrentSongTitleTextView));
        assertNotNull(home.findViewById(R.id.playlistItemsContainer));
        assertNotNull(home.findViewById(R.id.menuBarView));
    }
}
