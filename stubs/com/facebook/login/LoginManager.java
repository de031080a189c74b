// Stand-in for the Facebook SDK login manager: no network. It signs nobody in unless a test's own
// call to setTestAccount gave it an account; a sign-in without one is reported as cancelled.
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

public class LoginManager {

    private static final LoginManager sInstance = new LoginManager();
    private static AccessToken sTestAccount;

    public static LoginManager getInstance() {
        return sInstance;
    }

    /** Test hook: the account the next sign-ins get (its token and Graph "me" profile); null for none. */
    public static void setTestAccount(AccessToken account) {
        sTestAccount = account;
    }

    public void logIn(FacebookCallback<LoginResult> callback) {
        if (sTestAccount == null) {
            callback.onCancel();
            return;
        }
        AccessToken.setCurrentAccessToken(sTestAccount);
        callback.onSuccess(new LoginResult(sTestAccount));
    }

    /**
     * Clears only the token; the SDK's logout also clears the current Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
