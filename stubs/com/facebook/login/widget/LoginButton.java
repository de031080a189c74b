// Stand-in for the Facebook SDK login button: a click signs in through the LoginManager stand-in
// and reports to the registered callback; a listener set by the app runs as well.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {

    private FacebookCallback<LoginResult> mCallback;
    private OnClickListener mOnClickListener;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(v -> {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(v);
            }
            if (mCallback != null) {
                LoginManager.getInstance().logIn(mCallback);
            }
        });
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        mOnClickListener = l;
    }

    /**
     * The manager is ignored here; the SDK registers the callback with it so the login activity's
     * result reaches it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    public void setFragment(Fragment fragment) {
        // The screen a sign-in screen's result would return to; the stand-in opens none and answers
        // on the click itself.
    }
}
