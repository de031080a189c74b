// Stand-in for a ShareSDK platform: no network. share() reports to the listener the outcome a
// test set with ShareSDK.setTestOutcome, else cancel.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_SHARE = 9;

    public static class ShareParams {
        private String mTitle;
        private String mText;

        public void setTitle(String title) {
            mTitle = title;
        }

        public void setText(String text) {
            mText = text;
        }
    }

    private final String mName;
    private PlatformActionListener mListener;

    Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    @SuppressWarnings("unchecked")
    public void share(ShareParams params) {
        if (mListener == null) {
            return;
        }
        Object outcome = ShareSDK.sTestOutcome;
        if (outcome instanceof Throwable) {
            mListener.onError(this, ACTION_SHARE, (Throwable) outcome);
        } else if (outcome instanceof HashMap) {
            mListener.onComplete(this, ACTION_SHARE, (HashMap<String, Object>) outcome);
        } else {
            mListener.onCancel(this, ACTION_SHARE);
        }
    }
}
