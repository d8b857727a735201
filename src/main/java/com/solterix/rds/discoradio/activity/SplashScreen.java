/*
 * Splash screen built on the library's splash activity: setupLayout lets the base set up first,
 * then applies the app's splash layout and assigns DCRHomeActivity to the inherited homeClass
 * field.
 */
package com.solterix.rds.discoradio.activity;

import android.os.Bundle;

import com.solterix.rds.discoradio.R;
import com.solterix.rds.discoradio.home.DCRHomeActivity;
import com.solterix.rds.library.radio.local.activity.RDSRadioSplashScreenActivity;

public class SplashScreen extends RDSRadioSplashScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();
        setContentView(R.layout.activity_splash_screen);
        homeClass = DCRHomeActivity.class;
    }

}
