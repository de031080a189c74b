// Stand-in for Firebase App Indexing user actions: no network, so nothing is indexed.
package com.google.firebase.appindexing;

public class FirebaseUserActions {

    private static final FirebaseUserActions sInstance = new FirebaseUserActions();

    public static FirebaseUserActions getInstance() {
        return sInstance;
    }

    /**
     * Returns nothing here; the SDK's start and end return a Task.
     */
    public void start(Action action) {
    }

    public void end(Action action) {
    }
}
