/*
 * Stand-in for Firebase Cloud Messaging (a server that commands devices, not rebuilt here). It
 * keeps the device's token and the topics it is subscribed to, and delivers the messages a run
 * or test sends with deliver() to the app's messaging service (the service of the manifest that
 * takes com.google.firebase.MESSAGING_EVENT).
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {

    static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    private static FirebaseMessaging instance;

    private final Set<String> topics = new LinkedHashSet<>();
    private final String token = UUID.randomUUID().toString();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public synchronized Task<Void> subscribeToTopic(String topic) {
        // Any name is kept here; the SDK rejects a topic name outside its allowed format.
        topics.add(topic);
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        return Tasks.forResult(null);
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }

    /** The topics the device is subscribed to. */
    public synchronized Set<String> getSubscribedTopics() {
        return new LinkedHashSet<>(topics);
    }

    /** Forgets the subscriptions, as a new install would. */
    public static synchronized void reset() {
        instance = null;
    }

    /**
     * Delivers a message (its data and notification text) to the app's messaging service, as the
     * messaging server does.
     */
    public void deliver(Context context, Map<String, String> data, String title, String body) {
        Intent event = new Intent(MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(event, 0);
        if (services.isEmpty()) {
            throw new IllegalStateException("The app has no messaging service");
        }
        try {
            FirebaseMessagingService service = (FirebaseMessagingService)
                    Class.forName(services.get(0).serviceInfo.name).getDeclaredConstructor().newInstance();
            service.dispatch(context.getApplicationContext(), new RemoteMessage(data, title, body));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
