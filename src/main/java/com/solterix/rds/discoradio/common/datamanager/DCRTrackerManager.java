/*
 * Sends app analytics to the base tracker and also to Firebase Analytics and Webtrekk. One
 * instance, created by the first getInstance call, needs initTracker to run before tracking so
 * that the Firebase handle and Webtrekk are set up. Page calls go to the base class and Webtrekk.
 * Event calls go to the base class, Firebase and, for play and stop only, Webtrekk media tracking.
 * Play time goes only to Firebase. Every vendor call sits in a try/catch, so a failing SDK call is
 * logged and does not reach the caller.
 */
package com.solterix.rds.discoradio.common.datamanager;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.solterix.rds.library.radio.manager.RDSTrackerManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import webtrekk.android.sdk.Logger;
import webtrekk.android.sdk.Webtrekk;
import webtrekk.android.sdk.WebtrekkConfiguration;

public class DCRTrackerManager extends RDSTrackerManager {
    /**
     * Lazily created singleton; destroy does not reset it, so getInstance keeps returning this
     * same object afterwards.
     */
    private static DCRTrackerManager _dcrInstance = null;

    private FirebaseAnalytics mFirebaseAnalytics;
    private DCRTrackerManager(Application app) {
        super(app);
    }

    /**
     * Once the instance exists, the application passed on later calls is ignored.
     */
    public static DCRTrackerManager getInstance(Application application) {
        if (_dcrInstance == null) {
            _dcrInstance = new DCRTrackerManager(application);
        }
        return _dcrInstance;
    }

    @Override
    public void destroy() {
        super.destroy();
        // From here until initTracker runs again, Firebase calls throw a NullPointerException that
        // their try blocks catch and log.
        mFirebaseAnalytics = null;
    }

    //region Public Methods
    @Override
    public void initTracker() {
        super.initTracker();
        initFirebase();
        initWebtrekk();
    }

    @Override
    public void trackPage(String pageName) {
        super.trackPage(pageName);
        webTrekkPageTrack(pageName);
    }

    @Override
    public void trackEvent(String eventName, Map<String, String> attributes) {
        super.trackEvent(eventName, attributes);
        sendFirebaseEvent(eventName, attributes);
        webTrekkMediaTrack(eventName, attributes);
    }

    @Override
    public void trackPlayTime(int playTime) {
        trackFirebasePlayTime(playTime);
    }
    //endregion

    //region Firebase
    private void initFirebase() {
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.application);
            // These user properties are set once here and apply to every later Firebase event from
            // this instance.
            mFirebaseAnalytics.setUserProperty("device_class", "mobile");
            mFirebaseAnalytics.setUserProperty("device_os", "Android");
        } catch (Exception ex) {
            Log.w("DCRTrackerManager","initFirebase error " + ex.getMessage());
        }
    }

    private void sendFirebaseEvent(String eventName, Map<String, String> attributes) {
        if (eventName != null) {
            try {
                String eventDetails = "";
                String itemType = "live";

                // The name sent to Firebase prefers "itemName" over "title", and the content type
                // prefers "itemType" over "mediaType". With attributes {title: "Show", mediaType:
                // "podcast"} the bundle gets item name "Show" and content type "podcast". With
                // null attributes it gets "" and "live".
                if (attributes != null && attributes.containsKey("itemName")) {
                    eventDetails = attributes.get("itemName");
                }else if (attributes != null && attributes.containsKey("title")){
                    eventDetails = attributes.get("title");
                }

                if (attributes != null && attributes.containsKey("itemType"))
                    itemType = attributes.get("itemType");
                else if (attributes != null && attributes.containsKey("mediaType"))
                    itemType = attributes.get("mediaType");

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, eventName);//Event action
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, eventDetails);//Details
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, itemType);//itemType
                // Every event is logged under Firebase's select_content event, with the caller's
                // event name carried as the item id.
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            } catch (Exception ex) {
                Log.w("DCRTrackerManager","sendFirebaseEvent " + ex.getMessage());
            }
        }
    }

    private void trackFirebasePlayTime(int playTime) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "radio_stream_play_time");//Event action
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "radio stream");//Details
            // The same play time is stored twice, under the standard value parameter and under a
            // custom "seconds" key.
            bundle.putLong(FirebaseAnalytics.Param.VALUE, playTime);
            bundle.putLong("seconds", playTime);
            mFirebaseAnalytics.logEvent("play_time", bundle);
        } catch (Exception ex) {
            Log.w("DCRTrackerManager","error in trackFirebasePlayTime");
        }
    }
    //endregion


    //region Webtrekk
    private void initWebtrekk() {
        try {
            List<String> tIds = new ArrayList<>();
            tIds.add("WEBTREKK_TRACK_ID_PLACEHOLDER");

            // Automatic activity and fragment tracking are turned off, so Webtrekk records pages
            // only through the trackPage calls below.
            WebtrekkConfiguration configuration = new WebtrekkConfiguration.Builder(tIds, "https://tracking.example").setLogLevel(Logger.Level.BASIC).disableFragmentsAutoTracking().disableActivityAutoTracking().build();
            Webtrekk.getInstance().init(this.application, configuration);
        } catch (Exception ex) {
            Log.e("DCRTrackerManager","error in initWebtrekk " + ex.getMessage());
        }
    }

    private void webTrekkPageTrack(String screenName) {
        // A null screen name sends nothing.
        if (screenName != null) {
            try {
                Webtrekk myInstance = Webtrekk.getInstance();
                if (myInstance != null) {
                    Map<String, String> mapHeap = new HashMap<>();
                    mapHeap.put("pageName", screenName);
                    myInstance.trackPage(this.application, screenName, mapHeap);
                } else {
                    Log.w("DCRTrackerManager","warning in webTrekkPageTrack no instance");
                }
            } catch (Exception ex) {
                Log.e("DCRTrackerManager","error in webTrekkPageTrack " + ex.getMessage());
            }
        }
    }

    private void webTrekkMediaTrack(String eventAction, Map<String, String> attributes) {
        try {
            // Only "play" and "stop", in any letter case, produce a media event; other event names
            // are skipped without logging.
            if (eventAction != null && (eventAction.equalsIgnoreCase("play") || eventAction.equalsIgnoreCase("stop"))) {
                String itemType = "live";
                String eventDetails = "";
                String pageName = "";
                String subtitle = "";

                if (attributes != null && attributes.containsKey("mediaType"))
                    itemType = attributes.get("mediaType");

                if (attributes != null && attributes.containsKey("title"))
                    eventDetails = attributes.get("title");

                if (attributes != null && attributes.containsKey("subtitle"))
                    subtitle = attributes.get("subtitle");

                if (attributes != null && attributes.containsKey("pageName"))
                    pageName = attributes.get("pageName");

                // Missing attributes fall back to defaults. For example, mediaType "podcast",
                // title "Show" and subtitle "Ep1" give "app - drc - podcast - Show - Ep1", while
                // no attributes give "app - drc - live -  - ".
                String mediaLabel = "app - drc - " + itemType + " - " + eventDetails + " - " + subtitle;

                Map<String, String> mapHeap = new HashMap<>();

                // The stored action is always lowercase, so "PLAY" is sent as "play".
                if (eventAction.equalsIgnoreCase("play")) {
                    mapHeap.put("mk", "play");
                } else if (eventAction.equalsIgnoreCase("stop")) {
                    mapHeap.put("mk", "stop");
                }

                mapHeap.put("mg", mediaLabel);
                mapHeap.put("mt1", "0");
                mapHeap.put("mt2", "1");

                Webtrekk.getInstance().trackMedia(mediaLabel, mapHeap);
            }
        } catch (Exception ex) {
            Log.e("DCRTrackerManager","error in webTrekkMediaTrack " + ex.getMessage());
        }
    }
    //endregion
}
