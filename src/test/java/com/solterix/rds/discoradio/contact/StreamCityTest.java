/*
 * Tests city stream switching and the contact page. The first test expects the landing choice of
 * Torino to send a play command, store the URL and change the labels; the contact page's switch
 * then goes back to Milano. The second test drives the private parseConfiguration through
 * reflection and expects it to keep the old stream on empty input and rewrite the title only on a
 * change. The third checks the intents started by the contact page's buttons.
 */
package com.solterix.rds.discoradio.contact;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solterix.rds.discoradio.AppHost;
import com.solterix.rds.discoradio.R;
import com.solterix.rds.discoradio.common.datamanager.DiscoradioDataManager;
import com.solterix.rds.discoradio.home.DCRHomeActivity;
import com.solterix.rds.library.activity.WebViewActivity;
import com.solterix.rds.library.api.response.ConfigurationResponse;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.util.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class StreamCityTest {

    /**
     * After each AppHost.start this is a new instance, because reset cleared the old one.
     */
    private static DiscoradioDataManager dm() {
        return DiscoradioDataManager.getInstance(AppHost.app());
    }

    private static Intent next() {
        return shadowOf(AppHost.app()).getNextStartedActivity();
    }

    /** The URL of the play command that the player manager has sent and the media service has yet to get. */
    private static String playCommand() {
        // peek leaves the intent queued, so a later idle still delivers it to the media service.
        Intent command = shadowOf(AppHost.app()).peekNextStartedService();
        return command == null ? null : command.getStringExtra(RDSMediaService.EXTRA_URL);
    }

    @Test
    public void landingTorinoSwitchesStreamAndContactPage() throws Exception {
        AppHost.start();
        // The first launch is built, torn down and waited on until it has a stream URL; only the
        // second launch is checked for the landing button.
        Robolectric.buildActivity(DCRHomeActivity.class).setup().pause().stop().destroy();
        assertTrue(AppHost.waitFor(() -> dm().getStreamUrl() != null));

        AppHost.start();
        DCRHomeActivity home = Robolectric.buildActivity(DCRHomeActivity.class).setup().get();
        AppHost.idle();
        View decor = home.getWindow().getDecorView();
        decor.findViewById(R.id.landingTorinoButton).performClick();
        // Read before idle, which would consume the play command.
        assertEquals(AppHost.TORINO, playCommand());
        AppHost.idle();
        // The landing view is expected to be gone from the decor view once a city is chosen.
        assertNull(decor.findViewById(R.id.landingTorinoButton));
        assertEquals(AppHost.TORINO, dm().getStreamUrl());
        assertEquals("To", AppHost.text(home, R.id.streamSwitchTextView));

        home.findViewById(R.id.contattiContainer).performClick();
        DCRContactActivity contact = AppHost.nextActivity(DCRContactActivity.class);
        assertEquals("Discoradio Torino", AppHost.text(contact, R.id.dcrCittaTitleTextView));
        assertEquals("Pie", AppHost.text(contact, R.id.streamSwitchTextView));
        // No idle is needed: the command, title and stream URL are expected to change within the
        // click.
        contact.findViewById(R.id.streamSwitchView).performClick();
        assertEquals(AppHost.MILANO, playCommand());
        assertEquals("Discoradio Milano", AppHost.text(contact, R.id.dcrCittaTitleTextView));
        assertEquals(AppHost.MILANO, dm().getStreamUrl());
    }

    @Test
    public void parseConfigurationFallsBackAndTellsOnlyChanges() throws Exception {
        AppHost.start();
        DCRContactActivity contact = Robolectric.buildActivity(DCRContactActivity.class).setup().get();
        AppHost.idle();
        DiscoradioDataManager dm = dm();
        // The lookup throws if the method's name or parameter type changes.
        Method parse = DiscoradioDataManager.class.getDeclaredMethod("parseConfiguration", ConfigurationResponse.class);
        parse.setAccessible(true);
        String one = "{'streamingUrls':['http://a/mi'],'streamTorino':'http://a/to'}";
        parse.invoke(dm, GsonUtil.fromJson(one, ConfigurationResponse.class));
        dm.switchStreamUrl();
        assertEquals("http://a/to", dm.getStreamUrl());
        TextView title = contact.findViewById(R.id.dcrCittaTitleTextView);
        // Cleared so the test can see whether a later parse rewrites the title.
        title.setText("");
        parse.invoke(dm, GsonUtil.fromJson(one, ConfigurationResponse.class));
        parse.invoke(dm, GsonUtil.fromJson("{'streamingUrls':[]}", ConfigurationResponse.class));
        assertEquals("", title.getText().toString());
        assertEquals("http://a/to", dm.getStreamUrl());
        parse.invoke(dm, GsonUtil.fromJson("{'streamingUrls':['http://a/mi','http://a/to2']}", ConfigurationResponse.class));
        assertEquals("Discoradio Torino", title.getText().toString());
        assertEquals("http://a/to2", dm.getStreamUrl());
        // No parse is expected to queue a play command.
        assertNull(playCommand());
    }

    @Test
    public void actionsOpenAppWebViewMailWebAndGames() throws Exception {
        AppHost.start();
        DCRContactActivity contact = Robolectric.buildActivity(DCRContactActivity.class).setup().get();
        contact.findViewById(R.id.instagramButton).performClick();
        Intent app = next();
        assertEquals("com.instagram.android", app.getPackage());
        assertEquals("https://www.instagram.com/_u/sampleradio", app.getDataString());
        contact.findViewById(R.id.facebookButton).performClick();
        assertEquals("https://www.facebook.com/sampleradio/", next().getStringExtra("urlToOpen"));
        // With activity checking on, starting an intent that no activity resolves throws; the next
        // button is then expected to open WebViewActivity with the profile URL.
        shadowOf(AppHost.app()).checkActivities(true);
        contact.findViewById(R.id.twitterButton).performClick();
        WebViewActivity webView = AppHost.nextActivity(WebViewActivity.class);
        assertEquals("https://twitter.com/sampleradio", shadowOf((WebView) webView.findViewById(R.id.webView)).getLastLoadedUrl());
        shadowOf(AppHost.app()).checkActivities(false);

        contact.findViewById(R.id.dcrInfoEmailTextView).performClick();
        // The mail intent is read from the started intent's EXTRA_INTENT extra.
        Intent sendTo = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:milano@discoradio.example", sendTo.getDataString());
        // After the switch, the mail address is expected to follow the Torino stream.
        contact.findViewById(R.id.streamSwitchView).performClick();
        contact.findViewById(R.id.dcrInfoEmailTextView).performClick();
        assertEquals("mailto:torino@discoradio.example", ((Intent) next().getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        contact.findViewById(R.id.dcrInfoWebTextView).performClick();
        Intent web = next();
        // Action and data are compared as one string so a failure shows both.
        assertEquals(Intent.ACTION_VIEW + " https://www.sampleradio.example", web.getAction() + " " + web.getDataString());
        contact.findViewById(R.id.dcrInfoGamesTextView).performClick();
        assertEquals("https://api.whatsapp.com/send?phone=+390000000000", next().getDataString());
    }
}
