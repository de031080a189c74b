/*
 * Holds share settings and acts on them only in show, so every setter must run before it. For
 * email and SMS it hands the text to the system composer with no recipient. For any other platform
 * name it looks the platform up in ShareSDK, attaches the callback and shares the title and text.
 */
package app.framework.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;

/**
 * Shares a title and a text straight to one ShareSDK platform, reporting to the callback. Email and
 * SMS need no network: they open the device's mail or SMS composer with the text.
 */
public class OnekeyShare {
    private String mTitle;
    private String mText;
    private String mPlatform;
    private PlatformActionListener mCallback;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setPlatform(String platform) {
        mPlatform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        mCallback = callback;
    }

    public void show(Context context) {
        if (Email.NAME.equals(mPlatform) || ShortMessage.NAME.equals(mPlatform)) {
            Uri uri = Uri.parse(Email.NAME.equals(mPlatform) ? "mailto:" : "smsto:");
            // The text goes in both EXTRA_TEXT and sms_body so that mail and SMS apps each find
            // it. The callback hears nothing from this branch, and startActivity throws if no app
            // handles the intent.
            context.startActivity(new Intent(Intent.ACTION_SENDTO, uri).putExtra(Intent.EXTRA_SUBJECT, mTitle)
                    .putExtra(Intent.EXTRA_TEXT, mText).putExtra("sms_body", mText));
            return;
        }
        Platform platform = ShareSDK.getPlatform(mPlatform);
        platform.setPlatformActionListener(mCallback);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(mTitle);
        params.setText(mText);
        platform.share(params);
    }
}
