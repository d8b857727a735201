/*
 * Receives FCM messages and token updates: messages go to the overridable processMessageReceived,
 * which here only logs the sender, and each new token is forwarded as an explicit
 * INSTANCE_ID_EVENT service start inside this package.
 */
package com.solterix.rds.library.radio.firebase;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class RDSFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        processMessageReceived(remoteMessage);
    }

    /**
     * Firebase hands new tokens only to this (MESSAGING_EVENT) service: pass them on to the app's
     * INSTANCE_ID_EVENT service, whose RDSFirebaseInstanceIdService registers them.
     */
    @Override
    public void onNewToken(String token) {
        try {
            // Android may refuse to start a service while the app is in the background and throws
            // IllegalStateException; the catch then logs a warning and that token is not passed
            // on.
            startService(new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(getPackageName()).putExtra("token", token));
        } catch (IllegalStateException e) {
            Log.w("RDSFirebaseMessaging", "token not passed on: " + e.getMessage());
        }
    }

    protected void processMessageReceived(RemoteMessage remoteMessage) {
        Log.d("RDSFirebaseMessaging", "message from " + ((remoteMessage != null) ? remoteMessage.getFrom() : null));
    }
}
