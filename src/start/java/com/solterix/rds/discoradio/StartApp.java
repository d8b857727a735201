/*
 * Runs the app once under Robolectric and records what the home screen shows. The launcher
 * SplashScreen is built against the backend started by AppHost, and two seconds of main-looper
 * time let it start the home activity. The run then waits until the schedule text and at least one
 * playlist row appear. Finally it prints the window's visible texts and draws its decor view into
 * a PNG. The dp qualifier fixes the size of the picture.
 */
package com.solterix.rds.discoradio;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.solterix.rds.discoradio.activity.SplashScreen;
import com.solterix.rds.discoradio.home.DCRHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README): the host launches the launcher activity with the replacement backend, lets the splash hand
 * over to the home screen, waits for the data, prints the texts the home screen shows and saves it as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Backend: " + AppHost.start().getBaseUrl());
        Robolectric.buildActivity(SplashScreen.class).setup();
        // idleFor advances the paused looper clock, so delayed posts due within 2 s run;
        // nextActivity fails if they did not start the home activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        DCRHomeActivity home = AppHost.nextActivity(DCRHomeActivity.class);
        AppHost.waitFor(() -> AppHost.text(home, R.id.onAirPalinsestoTextView).length() > 0
                && ((ViewGroup) home.findViewById(R.id.playlistItemsContainer)).getChildCount() > 0);
        // One more second plus idle lets posted work settle and delivers service starts before
        // drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHost.idle();

        View root = home.getWindow().getDecorView();
        System.out.println("---- home screen ----");
        for (String text : AppHost.texts(root)) {
            System.out.println(text);
        }
        // Uses the decor view's laid-out size; createBitmap throws if setup left it at zero width
        // or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- saved " + png.getAbsolutePath() + " ----");
    }
}
