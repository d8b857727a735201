/*
 * Opens mail, browser and share activities from any Context. Each builder passes its intent to
 * start, which adds the new-task flag when the context is not an Activity and logs instead of
 * throwing when no app handles the intent.
 */
package com.solterix.rds.library.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class ActionIntentUtil {

    private static final String TAG = "ActionIntentUtil";

    public static void sendMail(String chooserTitle, String[] cc, String subject, String body, String address, Context context) {
        // A null address gives the bare "mailto:" URI and no EMAIL extra.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (address != null ? address : "")));
        if (address != null) intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        if (cc != null) intent.putExtra(Intent.EXTRA_CC, cc);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        start(context, Intent.createChooser(intent, chooserTitle));
    }

    public static void openWebUrl(Context context, String url) {
        // A null URL does nothing; any other string is parsed as given.
        if (url == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        start(context, intent);
    }

    public static void shareContentAsText(Context context, String text, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        start(context, Intent.createChooser(intent, chooserTitle));
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Log.w(TAG, "no activity for " + intent);
        }
    }
}
