// Stand-in for the Facebook SDK share dialog: no network. show() reports cancel to the registered
// callback unless a test's own call to setTestOutcome set another outcome.
package com.facebook.share.widget;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private static Object sTestOutcome;

    private FacebookCallback<Sharer.Result> mCallback;

    public ShareDialog(Activity activity) {
    }

    public ShareDialog(Fragment fragment) {
    }

    /** Test hook: a Sharer.Result reports success, a FacebookException an error, null cancel. */
    public static void setTestOutcome(Object outcome) {
        sTestOutcome = outcome;
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        mCallback = callback;
    }

    public void show(ShareLinkContent content) {
        if (sTestOutcome instanceof Sharer.Result) {
            mCallback.onSuccess((Sharer.Result) sTestOutcome);
        } else if (sTestOutcome instanceof FacebookException) {
            mCallback.onError((FacebookException) sTestOutcome);
        } else {
            mCallback.onCancel();
        }
    }
}
