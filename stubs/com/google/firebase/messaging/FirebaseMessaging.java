// Stand-in for Firebase Cloud Messaging topics: no network; records the subscribed topics.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging sInstance = new FirebaseMessaging();

    private final Set<String> mTopics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return sInstance;
    }

    /**
     * The SDK's subscribe returns a Task and checks the topic name; this one returns nothing and
     * accepts any string.
     */
    public void subscribeToTopic(String topic) {
        mTopics.add(topic);
    }

    public void unsubscribeFromTopic(String topic) {
        mTopics.remove(topic);
    }

    /** For tests: the topics subscribed now. */
    public Set<String> getTopics() {
        return Collections.unmodifiableSet(mTopics);
    }
}
