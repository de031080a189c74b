// Stand-in for the Facebook SDK sharer types.
package com.facebook.share;

public interface Sharer {

    /** A finished share; a test hands one to ShareDialog.setTestOutcome. */
    final class Result {
    }
}
