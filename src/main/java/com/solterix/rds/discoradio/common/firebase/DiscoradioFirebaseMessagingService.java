/*
 * Receives Firebase Cloud Messaging messages and lets the base service handle each one first. It
 * then rebroadcasts a single text inside the app as a local broadcast with action
 * "notificationInApp" and a "message" extra, built from the data payload and the notification
 * part.
 */
package com.solterix.rds.discoradio.common.firebase;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solterix.rds.library.radio.firebase.RDSFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Set;

/**
 * FCM Default Service
 *
 */

public class DiscoradioFirebaseMessagingService extends RDSFirebaseMessagingService {
    @Override
    protected void processMessageReceived(RemoteMessage remoteMessage) {
        super.processMessageReceived(remoteMessage);
        if (remoteMessage != null){

            /*
             * In questo metodo vengono ricevute le notifiche da FCM; il messaggio ricevuto
             * viene inoltrato all interno dell App tramite un local Broadcast
             */

            processNotification(remoteMessage.getData(), remoteMessage.getNotification());

        }
    }

    private void processNotification(Map remoteMessageData, RemoteMessage.Notification remoteMessageNotification){

        Intent intent = new Intent("notificationInApp");
        String message = "";
        // The notification part is read only when the data map has at least one entry; with a null
        // or empty map the broadcast still goes out, carrying an empty message.
        if (remoteMessageData != null && !remoteMessageData.isEmpty()) {
            Set<String> keys = remoteMessageData.keySet();
            String[] _keys = keys.toArray(new String[keys.size()]);
            if (_keys != null && _keys.length > 0) {
                if (remoteMessageData != null && remoteMessageData.get("message") != null) {
                    message = (String) remoteMessageData.get("message");
                }
                // A notification title replaces the data "message". For example, title "News" and
                // body "Live now" give "News\nLive now". A body with no title replaces the message
                // on its own.
                if (remoteMessageNotification != null) {
                    if (remoteMessageNotification.getTitle() != null && remoteMessageNotification.getTitle().length() > 0) {
                        message = remoteMessageNotification.getTitle();
                        if (remoteMessageNotification.getBody()!=null && remoteMessageNotification.getBody().length()>0){
                            message += "\n" + remoteMessageNotification.getBody();
                        }
                    } else if (remoteMessageNotification.getBody() != null && remoteMessageNotification.getBody().length() > 0) {
                        message = remoteMessageNotification.getBody();
                    }
                }
            }
        }
        // The broadcast is sent on every path, so receivers can get an empty string.
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
