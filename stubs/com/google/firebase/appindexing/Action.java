// Stand-in for a Firebase App Indexing action (a screen the user views).
package com.google.firebase.appindexing;

public final class Action {
}
