// Stand-in for the Firebase App Indexing action builders.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Action;

public class Actions {

    /**
     * Ignores name and url; the SDK builds a view action from them.
     */
    public static Action newView(String name, String url) {
        return new Action();
    }
}
