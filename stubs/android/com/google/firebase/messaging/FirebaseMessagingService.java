// Stand-in for Firebase Messaging (com.google.firebase.messaging.FirebaseMessagingService): needs Play services on a device.
// No push channel reaches this host: a message or a new token is handed to the app's service by calling these methods.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
