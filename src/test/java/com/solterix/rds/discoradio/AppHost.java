/*
 * Holds the helpers the Robolectric tests use to run the app end to end. start must come first in
 * each test. It clears the app's static singletons by reflection, runs Application.onCreate again
 * and starts RadioStubServer if none is held. It then points rds.backend at that server and
 * registers stream URLs with ShadowMediaPlayer. idle is the pump the other helpers rely on: it
 * turns queued startService intents into startCommand calls on one lazily built
 * DiscoradioMediaService, then drains the main looper. waitFor repeats idle until a condition
 * holds, and nextActivity builds the activity the app last asked to start. The media field links
 * idle with mediaService, and start clears it.
 */
package com.solterix.rds.discoradio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.solterix.rds.discoradio.common.media.DiscoradioMediaService;
import com.solterix.rds.stubs.RadioStubServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part under Robolectric: the replacement backend with the rds.backend setting, the streams a device
 * would play, the media service that startService reaches, and the main looper.
 */
public final class AppHost {

    /**
     * Streams every test may play; start registers each one so ShadowMediaPlayer accepts it as a
     * data source.
     */
    public static final String MILANO = "http://radio-stream.example/live/milano.m3u8";
    public static final String TORINO = "http://radio-stream.example/live/torino.m3u8";
    public static final String DEFAULT_STREAM = "http://radio-stream.example/live/playlist.m3u8";

    /**
     * Kept across start calls, so the server is started only while this field is null.
     */
    private static RadioStubServer server;
    /**
     * Null until idle meets the first intent for the media service in the current test.
     */
    private static ServiceController<DiscoradioMediaService> media;

    private AppHost() {
    }

    /** Clears the singletons of the previous test's application and starts it again as a new process would, starts the backend and registers the streams. */
    public static RadioStubServer start(String... playableUrls) throws Exception {
        reset();
        if (server == null) {
            server = RadioStubServer.start();
        }
        System.setProperty("rds.backend", server.getBaseUrl());
        List<String> urls = new ArrayList<>(List.of(MILANO, TORINO, DEFAULT_STREAM));
        urls.addAll(List.of(playableUrls));
        for (String url : urls) {
            // MediaInfo(3600000, 0) means a duration of one hour in milliseconds and no
            // preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        }
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static DiscoradioMediaService mediaService() {
        // Null if no media-service intent has been delivered since start.
        return media == null ? null : media.get();
    }

    /** Delivers started-service intents to the media service, then runs the main looper. */
    public static void idle() {
        Intent intent;
        // getNextStartedService removes the intent from the queue, so each is handled once;
        // intents for other services are dropped.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(DiscoradioMediaService.class.getName())) {
                if (media == null) {
                    // Created once; each later intent goes to the same instance, always with flags
                    // 0 and startId 1.
                    media = Robolectric.buildService(DiscoradioMediaService.class).create();
                }
                media.withIntent(intent).startCommand(0, 1);
            }
        }
        // idle runs only tasks due now; delayed posts need idleFor to move the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background answers arrive meanwhile), at most 10 s. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time; the 30 ms sleeps give background threads room to
        // deliver backend answers between pumps.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            // Checked after pumping, so a state reached in the first pass returns at once; false
            // after about 10 s.
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(30);
        }
        return false;
    }

    /** Builds the activity that the app started last (pages start from the application context). */
    public static <T extends Activity> T nextActivity(Class<T> activityClass) {
        // Consumes the intent; a null intent or another class gives an AssertionError naming what
        // was started.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null || !activityClass.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + activityClass.getSimpleName() + " but got " + intent);
        }
        // Built from the app's own intent so its extras reach the activity; setup runs create
        // through resume.
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // Delivers any service start the new activity queued.
        idle();
        return activity;
    }

    /**
     * Throws if the id is missing or not a TextView.
     */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A hidden parent skips its whole subtree, whether INVISIBLE or GONE.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are skipped; a parent's text comes before its children's, for example a row
        // gives [title, artist].
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static void reset() throws Exception {
        media = null;
        // Each pair names a class and the static field holding its instance; Class.forName or
        // getDeclaredField throws if either is renamed, failing start.
        String[][] singletons = {
                {"com.solterix.rds.discoradio.common.datamanager.DiscoradioDataManager", "_appDataManager"},
                {"com.solterix.rds.discoradio.common.datamanager.DiscoradioSettings", "_instance"},
                {"com.solterix.rds.discoradio.common.datamanager.DiscoradioRadioManager", "_appInstance"},
                {"com.solterix.rds.discoradio.common.datamanager.DCRTrackerManager", "_dcrInstance"},
                {"com.solterix.rds.discoradio.common.media.DiscoradioMediaBrowser", "_instance"},
                {"com.solterix.rds.library.radio.manager.RDSLikesManager", "_instance"},
                {"com.solterix.rds.library.radio.manager.RDSNetworkChannelManager", "_instance"},
                {"com.solterix.rds.library.googleapi.googlecast.RDSGoogleCastSessionManager", "_instance"},
        };
        for (String[] singleton : singletons) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // The static player state goes back to STOP so no playback state carries over from the
        // previous test.
        Field tracked = Class.forName("com.solterix.rds.library.activity.RDSRadioActivity").getDeclaredField("trackedState");
        tracked.setAccessible(true);
        tracked.set(null, com.solterix.rds.library.media.service.RDSMediaService.MusicPlayerState.STOP);
        // onCreate is called again on the same Application object.
        app().onCreate();
    }
}
