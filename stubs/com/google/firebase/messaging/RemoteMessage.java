// Stand-in for a Firebase Cloud Messaging message: its data and its notification part (title,
// body). No network, so no message arrives here to make one from.
package com.google.firebase.messaging;

import java.util.Map;

/**
 * Abstract here; the SDK's RemoteMessage is a final, parcelable class.
 */
public abstract class RemoteMessage {

    public abstract static class Notification {

        public abstract String getTitle();

        public abstract String getBody();
    }

    public abstract Map<String, String> getData();

    public abstract Notification getNotification();
}
