/*
 * Stand-in for the Webtrekk tracking SDK (not served): records what it is asked to track, sends nothing.
 */
package webtrekk.android.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one shared instance. Each tracked page or media name is stored with a copy of its
 * parameters, and null parameters become an empty map.
 */
public class Webtrekk {
    private static Webtrekk _instance = null;

    public WebtrekkConfiguration configuration;
    public final List<String> trackedPages = new ArrayList<>();
    public final List<Map<String, String>> trackedPageParams = new ArrayList<>();
    public final List<String> trackedMedia = new ArrayList<>();
    public final List<Map<String, String>> trackedMediaParams = new ArrayList<>();

    public static synchronized Webtrekk getInstance() {
        if (_instance == null) {
            _instance = new Webtrekk();
        }
        return _instance;
    }

    public synchronized void init(Context context, WebtrekkConfiguration configuration) {
        this.configuration = configuration;
    }

    public synchronized void trackPage(Context context, String pageName, Map<String, String> params) {
        trackedPages.add(pageName);
        trackedPageParams.add(params == null ? new HashMap<String, String>() : new HashMap<>(params));
    }

    public synchronized void trackMedia(String mediaName, Map<String, String> params) {
        trackedMedia.add(mediaName);
        trackedMediaParams.add(params == null ? new HashMap<String, String>() : new HashMap<>(params));
    }
}
