// Stand-in for the Facebook SDK access token: no network; a token exists only when a test gives one
// through LoginManager.setTestAccount and the login button signs it in.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {

    private static AccessToken sCurrent;

    private final String mToken;
    // What the Graph "me" request answers for this token.
    final JSONObject mMe;

    public AccessToken(String token, JSONObject me) {
        mToken = token;
        mMe = me;
    }

    public String getToken() {
        return mToken;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    /**
     * Held only in memory here; the SDK also caches the current token and broadcasts changes.
     */
    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }
}
