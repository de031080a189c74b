// Stand-in for the Twitter SDK session (the login button stand-in never signs one in).
package com.twitter.sdk.android.core;

/**
 * Holds no user id, user name or auth token, unlike the SDK's session.
 */
public class TwitterSession {
}
