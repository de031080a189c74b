// Stand-in for the Twitter SDK login button: no network. A click reports failure to the callback
// unless a test's own call to setTestSession gave it a session; then success with that session.
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {

    private static TwitterSession sTestSession;

    private Callback<TwitterSession> mCallback;

    public TwitterLoginButton(Context context) {
        this(context, null);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(v -> {
            if (sTestSession == null) {
                mCallback.failure(new TwitterException("No Twitter account on this device"));
            } else {
                mCallback.success(new Result<>(sTestSession));
            }
        });
    }

    /** Test hook: the session later sign-ins get; null for none. */
    public static void setTestSession(TwitterSession session) {
        sTestSession = session;
    }

    public void setCallback(Callback<TwitterSession> callback) {
        mCallback = callback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The stand-in opens no sign-in screen, so no result is its own.
    }
}
