/*
 * Reads and writes an autoplay flag in a private SharedPreferences file named by the caller; the
 * flag reads false until it is first set.
 */
package com.solterix.rds.library.radio.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class RDSSettingsManager {

    private static final String SETTINGS_AUTOPLAY = "autoplay";

    protected SharedPreferences sharedPreferences;

    public RDSSettingsManager(Context context, String settingName) {
        sharedPreferences = context.getSharedPreferences(settingName, Context.MODE_PRIVATE);
    }

    public boolean getAutoplaySetting() {
        return sharedPreferences.getBoolean(SETTINGS_AUTOPLAY, false);
    }

    public void setAutoplaySetting(boolean autoplay) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SETTINGS_AUTOPLAY, autoplay);
        // commit writes synchronously and blocks until the value is stored.
        editor.commit();
    }
}
