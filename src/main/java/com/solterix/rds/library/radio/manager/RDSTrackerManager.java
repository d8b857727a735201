/*
 * Analytics hooks with empty bodies, so every call does nothing here; only subclasses, built
 * through the protected constructor, give them behaviour.
 */
package com.solterix.rds.library.radio.manager;

import android.app.Application;

import java.util.Map;

public class RDSTrackerManager {

    protected Application application;

    protected RDSTrackerManager(Application application) {
        this.application = application;
    }

    public void initTracker() {
    }

    public void trackPage(String pageName) {
    }

    public void trackEvent(String eventName, Map<String, String> attributes) {
    }

    public void trackPlayTime(int playTime) {
    }

    public void destroy() {
    }
}
