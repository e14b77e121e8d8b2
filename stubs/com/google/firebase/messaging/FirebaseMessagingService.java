/*
 * Stand-in for Firebase's FirebaseMessagingService (see FirebaseMessaging): the base of the
 * app's service that receives the messages and the device's new tokens.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void dispatch(Context context, RemoteMessage message) {
        attachBaseContext(context);
        onCreate();
        // This runs on the caller's thread, not on the SDK's background thread.
        onMessageReceived(message);
        onDestroy();
    }
}
