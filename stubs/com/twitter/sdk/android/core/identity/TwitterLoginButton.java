// Stand-in for the Twitter SDK login button: no network, so a click reports failure to the callback.
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {

    private Callback<TwitterSession> mCallback;

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With no callback set, a click here throws NullPointerException; the SDK button checks
        // first and throws IllegalStateException.
        setOnClickListener(v -> mCallback.failure(new TwitterException("No Twitter account on this device")));
    }

    public void setCallback(Callback<TwitterSession> callback) {
        mCallback = callback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The stand-in opens no sign-in screen, so no result is its own.
    }
}
