// Stand-in for a ShareSDK platform: no network, so share() reports cancel to the listener.
package cn.sharesdk.framework;

public class Platform {

    public static final int ACTION_SHARE = 9;

    /** What to share; the stand-in shares nothing, so it keeps none of it. */
    public static class ShareParams {

        public void setTitle(String title) {
        }

        public void setText(String text) {
        }
    }

    private PlatformActionListener mListener;

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void share(ShareParams params) {
        if (mListener != null) {
            mListener.onCancel(this, ACTION_SHARE);
        }
    }
}
