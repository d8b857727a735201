/*
 * Application subclass that loads shared typefaces at startup, gives the RDSApplication base its
 * app-specific settings and web view launching, and relays media player manager callbacks to the
 * rest of the app as broadcasts. onCreate fills the static Typeface fields through loadFont, and
 * after that getTextFont and setTextFont can style views from any class without a context; before
 * it runs they find null fonts and change nothing. Each player callback becomes an ACTION_MAIN
 * broadcast carrying a message name and one or two Serializable payloads, and the newest metadata
 * is also kept so getLastMetadata can hand it out later.
 */
package com.solterix.rds.discoradio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solterix.rds.discoradio.common.datamanager.DCRTrackerManager;
import com.solterix.rds.discoradio.common.datamanager.DiscoradioRadioManager;
import com.solterix.rds.discoradio.common.datamanager.DiscoradioSettings;
import com.solterix.rds.library.activity.WebViewActivity;
import com.solterix.rds.library.media.manager.RDSMediaPlayerManager;
import com.solterix.rds.library.media.player.RDSMediaPlayerItemDTO;
import com.solterix.rds.library.media.player.RDSRadioMetadata;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.radio.manager.RDSSettingsManager;

import java.io.Serializable;

public class DiscoradioApplication extends RDSApplication implements RDSMediaPlayerManager.RDSMediaPlayerManagerListener {

    /**
     * Most recent metadata from the player manager; stays null until the first metadata callback
     * arrives.
     */
    private RDSRadioMetadata lastMetadata = null;

    /**
     * Keys for the typefaces held in the static fields below; getTextFont maps each constant to
     * one field.
     */
    public enum FontStyle {
        LATO_REGULAR,
        QUESTRIAL_REGULAR,
        OPEN_SANS_BOLD,
        GILROY_BOLD,
        GILROY_REGULAR,
        GILROY_MEDIUM,
        GILROY_LIGHT
    }


    /**
     * Static so the static font helpers can reach them; they are filled once per process by
     * loadFont in onCreate.
     */
    private static Typeface lato_Regular;
    private static Typeface Questrial_Regular;
    private static Typeface openSansBold;
    private static Typeface gilroyBold;
    private static Typeface gilroyRegolar;
    private static Typeface gilroyMedium;
    private static Typeface gilroyLight;



    @Override
    public void onCreate() {
        super.onCreate();

        // Fonts are loaded before the tracker starts, so views styled during the rest of startup
        // already find non-null typefaces.
        loadFont();
        DCRTrackerManager.getInstance(this).initTracker();

    }

    @Override
    public RDSSettingsManager getSettings() {
        // Hands the base class the app's own settings singleton in place of a generic settings
        // manager.
        return DiscoradioSettings.getInstance(this);
    }

    @Override
    public void openWebViewActivity(Context context, String _urlToOpen) {
        Intent intent = new Intent(context, WebViewActivity.class);

        // A null URL starts no activity and only logs; otherwise the web view activity receives
        // both the layout resource to inflate and the address.
        if ( _urlToOpen != null) {
            intent.putExtra("resLayoutId", R.layout.activity_web_view);
            intent.putExtra("urlToOpen", _urlToOpen);
            context.startActivity(intent);
        }else{
            Log.d("Apertura activity", "url da aprire nulla");
        }
    }

    @Override
    public void openLogInActivity(Context context){}

    @Override
    public void openProfileActivity(Context context){}


    /**
     * Reads every font file from the APK assets; each call builds a new Typeface and replaces the
     * static reference, so calling this again just reloads the same files.
     */
    public void loadFont () {
        lato_Regular = Typeface.createFromAsset(getAssets(), "Lato_Regular.ttf");
        Questrial_Regular = Typeface.createFromAsset(getAssets(), "Questrial_Regular.otf");
        openSansBold = Typeface.createFromAsset(getAssets(), "OPENSANS_BOLD.TTF");
        gilroyBold = Typeface.createFromAsset(getAssets(), "Gilroy-Bold.otf");
        gilroyMedium = Typeface.createFromAsset(getAssets(), "Gilroy-Medium.otf");
        gilroyRegolar = Typeface.createFromAsset(getAssets(), "Gilroy-Regular.otf");
        gilroyLight = Typeface.createFromAsset(getAssets(), "Gilroy-Light.otf");
    }

    /**
     * Looks up the typeface for the style, then sets both the font and the text size on the object
     * if it is one of the checked view types; any other object, or a font that is still null,
     * leaves everything untouched.
     */
    public static void setTextFont (FontStyle style, float textSize, Object object) {
        Typeface appliedFont = getTextFont(style);

        if (appliedFont != null) {
            if (object instanceof Button) {
                ((Button) object).setTypeface(appliedFont);
                ((Button) object).setTextSize(textSize);
            } else if (object instanceof TextView) {
                ((TextView) object).setTypeface(appliedFont);
                ((TextView) object).setTextSize(textSize);
            } else if (object instanceof EditText) {
                ((EditText) object).setTypeface(appliedFont);
                ((EditText) object).setTextSize(textSize);
            }
        }
    }

    /**
     * Returns the cached typeface for the style, or null when loadFont has not yet run.
     */
    public static Typeface getTextFont (FontStyle style) {
        Typeface selectedFont;

        switch (style) {
            // Any constant without its own case falls back to null, which makes setTextFont do
            // nothing.
            default: {
                selectedFont = null;
                break;
            }

            case LATO_REGULAR: {
                selectedFont = lato_Regular;
                break;
            }

            case QUESTRIAL_REGULAR: {
                selectedFont = Questrial_Regular;
                break;
            }

            case OPEN_SANS_BOLD: {
                selectedFont = openSansBold;
                break;
            }

            case GILROY_BOLD: {
                selectedFont = gilroyBold;
                break;
            }

            case GILROY_MEDIUM: {
                selectedFont = gilroyMedium;
                break;
            }

            case GILROY_REGULAR: {
                selectedFont = gilroyRegolar;
                break;
            }

            case GILROY_LIGHT: {
                selectedFont = gilroyLight;
                break;
            }
        }

        return selectedFont;
    }


    /**
     * Passes this application twice, the second time as the object implementing
     * RDSMediaPlayerManagerListener, so the player manager's callbacks land in the methods below.
     */
    public DiscoradioRadioManager getRadioManager() {
        return DiscoradioRadioManager.getInstance(this, this);
    }

    private void sendRadioManagerMessage(String message, Serializable data) {
        sendRadioManagerMessage(message, data, null);
    }

    /**
     * Packs a callback into one broadcast intent: "message" names the event, "data" holds the
     * first payload and "data2" the optional second.
     */
    private void sendRadioManagerMessage(String message, Serializable data, Serializable data2) {

        Intent intent = new Intent(Intent.ACTION_MAIN);

        intent.putExtra("message", message);
        intent.putExtra("data", data);

        // "data2" is only added when a second payload exists, so receivers of one-payload messages
        // find no such extra.
        if (data2 != null) {
            intent.putExtra("data2", data2);
        }

        // Sent with ACTION_MAIN and no target component, so any receiver registered for that
        // action gets it.
        sendBroadcast(intent);
    }

    @Override
    public void onRDSMediaPlayerManagerMetadata(RDSRadioMetadata metadata, RDSMediaPlayerItemDTO mediaPlayerItemDTO) {
        Log.d(TAG, "onRDSMediaPlayerManagerMetadata");

        // Cached before the broadcast so a receiver that calls getLastMetadata while handling it
        // sees the new value.
        lastMetadata = metadata;
        parseRadioMetadata(metadata);

        // Note the message names use "Service" although the callbacks come from the manager;
        // receivers must match these exact strings.
        sendRadioManagerMessage("onRDSMediaPlayerServiceMetadata", metadata);
    }

    private void parseRadioMetadata(RDSRadioMetadata metadata) {
    }


    @Override
    public void onRDSMediaPlayerManagerStateChanged(RDSMediaService.MusicPlayerState state, RDSMediaPlayerItemDTO mediaPlayerItemDTO) {
        Log.d(TAG, "onRDSMediaPlayerManagerStateChanged");

        sendRadioManagerMessage("onRDSMediaPlayerServiceStateChanged", state);
    }

    @Override
    public void onRDSMediaPlayerManagerError(int errorCode, RDSMediaPlayerItemDTO mediaPlayerItemDTO) {
        Log.d(TAG, "onRDSMediaPlayerManagerError");

        sendRadioManagerMessage("onRDSMediaPlayerServiceError", errorCode);
    }

    @Override
    public void onRDSMediaPlayerManagerDestroyed() {
        Log.d(TAG, "onRDSMediaPlayerManagerDestroyed");

    }

    @Override
    public void onRDSMediaPlayerManagerAudioPositionChanged(float currentTime, float totalTime, RDSMediaPlayerItemDTO mediaPlayerItemDTO) {
          // The float positions are boxed as Float, so a receiver reads "data" as the current time
          // and "data2" as the total time, e.g. 30.0 and 180.0 for half a minute into a
          // three-minute track.
          sendRadioManagerMessage("onRDSMediaPlayerManagerAudioPositionChanged", currentTime , totalTime);
    }

    @Override
    public void onRDSMediaPlayerManagerPlayTimeNotification(int playTime, RDSMediaPlayerItemDTO mediaPlayerItemDTO) {
        sendRadioManagerMessage("onRDSMediaPlayerManagerPlayTimeNotification", playTime);
    }

    /**
     * Returns null until the first metadata callback.
     */
    public RDSRadioMetadata getLastMetadata() {
        return lastMetadata;
    }
}
