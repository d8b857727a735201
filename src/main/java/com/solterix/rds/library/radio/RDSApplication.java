/*
 * Application base that subclasses complete with a settings manager and three page openers, plus a
 * process-wide MemoryCache created lazily behind a synchronized getter.
 */
package com.solterix.rds.library.radio;

import android.app.Application;
import android.content.Context;

import com.solterix.rds.library.radio.manager.RDSSettingsManager;
import com.solterix.rds.library.util.MemoryCache;

/**
 * Base application of a radio app: settings provider, page openers and the shared bitmap cache.
 */
public abstract class RDSApplication extends Application {

    protected static final String TAG = "RDSApplication";

    private static MemoryCache memoryCache;

    /**
     * Reads versionName of this package; a null name or any exception, such as a missing package,
     * yields an empty string.
     */
    public static String getAppVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return (version != null) ? version : "";
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Synchronized so concurrent first callers still share one cache.
     */
    public static synchronized MemoryCache getMemoryCache() {
        if (memoryCache == null) memoryCache = new MemoryCache();
        return memoryCache;
    }

    public abstract RDSSettingsManager getSettings();

    public abstract void openWebViewActivity(Context context, String urlToOpen);

    public abstract void openLogInActivity(Context context);

    public abstract void openProfileActivity(Context context);
}
