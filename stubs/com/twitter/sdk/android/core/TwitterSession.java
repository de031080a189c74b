// Stand-in for the Twitter SDK session: the signed-in account a test gives
// TwitterLoginButton.setTestSession.
package com.twitter.sdk.android.core;

public class TwitterSession {
}
