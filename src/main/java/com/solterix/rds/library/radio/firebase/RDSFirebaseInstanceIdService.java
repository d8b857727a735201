package com.solterix.rds.library.radio.firebase;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Receives new FCM registration tokens (onNewToken) and hands them to registerToken.
 */
public class RDSFirebaseInstanceIdService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        registerToken(token);
    }

    protected void registerToken(String token) {
        Log.d("RDSFirebaseInstanceId", "new token");
    }
}
