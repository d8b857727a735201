/*
 * Splash activity: onCreate runs setupLayout, then posts a 1500 ms delayed task on the main looper
 * that opens homeClass and finishes the splash.
 */
package com.solterix.rds.library.radio.local.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.solterix.rds.library.util.LayoutUtil;

/**
 * Full-screen splash: shows the layout set in setupLayout, then opens homeClass and closes.
 */
public class RDSRadioSplashScreenActivity extends Activity {

    private static final long SPLASH_DELAY = 1500;

    /**
     * Subclasses must set this before the delay ends; if it is null, the task does nothing and the
     * splash stays.
     */
    protected Class<?> homeClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the launch if the user left during the wait.
                if (homeClass != null && !isFinishing() && !isDestroyed()) {
                    startActivity(new Intent(RDSRadioSplashScreenActivity.this, homeClass));
                    finish();
                }
            }
        }, SPLASH_DELAY);
    }

    /**
     * Overrides that skip super lose full screen.
     */
    protected void setupLayout() {
        LayoutUtil.setFullScreen(this);
    }
}
