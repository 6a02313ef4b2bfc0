/*
 * Stand-in for Firebase Cloud Messaging (which needs Google's servers): topic (un)subscription
 * succeeds for a valid topic name and fails for any other, and is written to the Android log.
 */
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.regex.Pattern;

public class FirebaseMessaging {

    private static final Pattern TOPIC = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return topicTask("subscribe", topic);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return topicTask("unsubscribe", topic);
    }

    private Task<Void> topicTask(String action, String topic) {
        if (topic == null || !TOPIC.matcher(topic).matches())
            return new Task<>(null, new IllegalArgumentException("Invalid topic name: " + topic));
        Log.i("FirebaseMessaging", action + " " + topic);
        return new Task<>(null, null);
    }
}
