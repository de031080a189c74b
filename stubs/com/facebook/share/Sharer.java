// Stand-in for the Facebook SDK sharer types.
package com.facebook.share;

public interface Sharer {

    /** A finished share (the ShareDialog stand-in never finishes one). */
    final class Result {
    }
}
