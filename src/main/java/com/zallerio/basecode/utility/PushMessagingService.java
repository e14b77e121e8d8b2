package com.zallerio.basecode.utility;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zallerio.basecode.R;
import com.zallerio.basecode.model.NewAssetModel;

import java.util.Map;

/**
 * Receives the push messages: each becomes the "pushNotification" local broadcast, with the
 * asset it points to ("assestModel": its uuid, title, url and type from the message's data) and
 * the message's text, for the screen that is open. A new messaging token is kept for the topic
 * server.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        NewAssetModel asset = new NewAssetModel();
        asset.setUuid(data.get("uuid"));
        asset.setTitle(data.get("title"));
        asset.setUrl(data.get("url"));
        asset.setType(data.get("type"));
        String message = remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : data.get("message");
        Intent intent = new Intent("pushNotification");
        intent.putExtra(Constants.ASSEST_MODEL, asset);
        intent.putExtra(getString(R.string.messageTitle), message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onNewToken(String token) {
        SharedPreferenceHelper.setSharedPreferenceString(this, Constants.FCM_TOKEN, token);
    }
}
