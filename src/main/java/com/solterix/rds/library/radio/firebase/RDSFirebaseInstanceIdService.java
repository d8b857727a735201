package com.solterix.rds.library.radio.firebase;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Receives new FCM registration tokens (onNewToken) and hands them to registerToken.
 */
public class RDSFirebaseInstanceIdService extends FirebaseMessagingService {

    @Override
    protected Intent getStartCommandIntent(Intent intent) {
        // Started by RDSFirebaseMessagingService.onNewToken; FirebaseMessagingService would read Firebase's own queue instead.
        return new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtras(intent);
    }

    @Override
    public void onNewToken(String token) {
        registerToken(token);
    }

    protected void registerToken(String token) {
        Log.d("RDSFirebaseInstanceId", "new token");
    }
}
