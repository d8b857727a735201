/*
 * Tests cover the messages page against the stub server. They check loading and sending messages,
 * how one row picks its layout variant, icon and text colour from a MessageDTO, refusal of blank
 * input, Firebase pushes becoming "notificationInApp" local broadcasts that add no views, and
 * delivery of a new push token to the server for a logged-in user. The helpers are shared: service
 * resolves and creates a service class from an intent, push builds a RemoteMessage from key/value
 * pairs, and assertRow binds a single row and checks it.
 */
package com.solterix.rds.discoradio.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.*;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.*;
import com.solterix.rds.discoradio.AppHost;
import com.solterix.rds.discoradio.R;
import com.solterix.rds.discoradio.common.datamanager.DiscoradioDataManager;
import com.solterix.rds.discoradio.common.firebase.*;
import com.solterix.rds.discoradio.home.DCRHomeActivity;
import com.solterix.rds.discoradio.view.DiscoradioMessageItemView;
import com.solterix.rds.library.model.MessageDTO;
import com.solterix.rds.stubs.RadioStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Test
    public void menuOpensServerMessagesAndSentOneAppears() throws Exception {
        RadioStubServer server = AppHost.start();
        DCRHomeActivity home = Robolectric.buildActivity(DCRHomeActivity.class).setup().get();
        AppHost.idle();
        home.findViewById(R.id.messaggiContainer).performClick();
        DCRMessagesActivity page = AppHost.nextActivity(DCRMessagesActivity.class);
        LinearLayout list = page.findViewById(R.id.messagesListView);
        // The page's row count must equal the number of messages the stub server holds.
        int count = server.getMessages().size();
        assertTrue(AppHost.waitFor(() -> list.getChildCount() == count));

        // nanoTime makes the text unique, so the new row and the server entry cannot match an
        // earlier message.
        String text = "Dedica " + System.nanoTime();
        ((EditText) page.findViewById(R.id.messageEditText)).setText(text);
        page.findViewById(R.id.sendMessageButton).performClick();
        assertTrue(AppHost.waitFor(() -> list.getChildCount() == count + 1));
        // The sent message is appended, so it becomes the row at index count and the server's
        // entry at the same index.
        assertEquals(List.of(text), AppHost.texts(list.getChildAt(count)));
        assertEquals(text, server.getMessages().get(count).getAsJsonObject().get("text").getAsString());
    }

    @Test
    public void rowsTakeVariantSourceIconAndPendingColour() throws Exception {
        JsonArray m = AppHost.start().getMessages();
        // Rows 0, 2 and 3 come from the stub server's list. The last case is built from lenient
        // JSON with single quotes and unquoted keys, which JsonParser accepts. It checks that an
        // own pending message uses the right-to-left container with white text. Row 2's expected
        // text shows the user name and the message on separate lines.
        assertRow(m.get(0), false, R.id.containerLTRApproved, R.drawable.msg_icon_discoradio, R.color.Nero,
                "Benvenuti in diretta! Scriveteci le vostre dediche.");
        assertRow(m.get(2), false, R.id.containerLTR, R.drawable.msg_icon_whatsapp, R.color.Nero, "Luca\nSaluti a tutti dall'ufficio");
        assertRow(m.get(3), true, R.id.containerLTRApproved, R.drawable.msg_icon_app, R.color.Nero, "Buongiorno Discoradio!");
        assertRow(JsonParser.parseString("{userName:'Mario',text:'Ciao',source:'telegram',pending:true}"), true,
                R.id.containerRTL, R.drawable.msg_icon_telegram, R.color.Bianco, "Ciao");
    }

    @Test
    public void emptyTextIsRefused() throws Exception {
        AppHost.start();
        DCRMessagesActivity page = Robolectric.buildActivity(DCRMessagesActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.messageEditText)).setText("  ");
        page.findViewById(R.id.sendMessageButton).performClick();
        AppHost.idle();
        assertEquals(page.getString(R.string.messages_empty_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushBecomesInAppBroadcastThatPagesTakeQuietly() throws Exception {
        AppHost.start();
        DCRMessagesActivity page = Robolectric.buildActivity(DCRMessagesActivity.class).setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        int children = content.getChildCount();
        List<String> got = new ArrayList<>();
        // The receiver records the "message" extra of every in-app broadcast, in arrival order.
        LocalBroadcastManager.getInstance(AppHost.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("notificationInApp"));
        DiscoradioFirebaseMessagingService service = Robolectric.buildService(DiscoradioFirebaseMessagingService.class).create().get();
        // The four pushes map, in order, to title and body joined by a newline, body alone, the
        // data key "message", and an empty string for a title with no body.
        service.onMessageReceived(push("k", "v", "gcm.n.title", "News", "gcm.n.body", "Out now"));
        service.onMessageReceived(push("k", "v", "gcm.n.body", "Out now"));
        service.onMessageReceived(push("message", "Ciao"));
        service.onMessageReceived(push("gcm.n.title", "News"));
        AppHost.idle();
        assertEquals(List.of("News\nOut now", "Out now", "Ciao", ""), got);
        // An unchanged child count shows the broadcasts did not add any view to the page.
        assertEquals(children, content.getChildCount());
    }

    @Test
    public void newTokenReachesServer() throws Exception {
        RadioStubServer server = AppHost.start();
        DiscoradioDataManager dm = DiscoradioDataManager.getInstance(AppHost.app());
        // Logging in first matters, since the token must reach the server together with a user.
        dm.login("mario.rossi@example.com", "Discoradio2025", null);
        assertTrue(AppHost.waitFor(dm::userIsLogged));
        String token = "tok" + System.nanoTime();
        // NEW_TOKEN as Firebase dispatches it in the service resolved for MESSAGING_EVENT, then the service that one starts
        ((FirebaseMessagingService) service(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(AppHost.app().getPackageName())).get())
                .handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token));
        // Starting the service that the token handler launched runs the upload. The wait then
        // looks for a server entry with "1001" as its first field and the new token as its second.
        service(shadowOf(AppHost.app()).getNextStartedService()).startCommand(0, 1);
        assertTrue(AppHost.waitFor(() -> server.getDeviceTokens().stream().anyMatch(t -> t[0].equals("1001") && t[1].equals(token))));
    }

    private static ServiceController<? extends Service> service(Intent intent) throws Exception {
        // The intent is resolved through the package manager to the service class declared for it.
        // The controller comes back created but not started, so the caller decides whether to
        // start it.
        String name = AppHost.app().getPackageManager().resolveService(intent, 0).serviceInfo.name;
        return Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
    }

    private static RemoteMessage push(String... keyValues) {
        Bundle bundle = new Bundle();
        // Every push bundle carries "gcm.n.e" set to "1" before the caller's pairs are added.
        bundle.putString("gcm.n.e", "1");
        // Arguments are taken as key, value pairs; an odd count would index past the end of the
        // array.
        for (int i = 0; i < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        return new RemoteMessage(bundle);
    }

    /**
     * Gson maps the JSON onto a MessageDTO and binds it with the given own flag. The chosen
     * container must be visible and the row must hold exactly the expected text. Inside the
     * container, child 1 must be the source icon and child 2 the text view whose colour is
     * checked.
     */
    private static void assertRow(JsonElement json, boolean own, int container, int icon, int color, String text) {
        DiscoradioMessageItemView row = new DiscoradioMessageItemView(AppHost.app());
        row.bind(new Gson().fromJson(json, MessageDTO.class), own);
        ViewGroup shown = row.findViewById(container);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(List.of(text), AppHost.texts(row));
        assertEquals(icon, shadowOf(((ImageView) shown.getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertEquals(AppHost.app().getColor(color), ((TextView) shown.getChildAt(2)).getCurrentTextColor());
    }
}
