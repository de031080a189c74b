// Stands in for the Tencent IM SDK's TIMMessage, reduced to a text message and its send time.
package com.tencent.imsdk;

public class TIMMessage {
    private static long sLastTime;
    private final String mText;
    private long mTime;

    public TIMMessage(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }

    /** Send time in milliseconds; each sent message gets a later time than the one before. */
    public long timestamp() {
        // The IM SDK's timestamp() gives seconds, not milliseconds.
        return mTime;
    }

    void stamp() {
        mTime = Math.max(System.currentTimeMillis(), sLastTime + 1);
        sLastTime = mTime;
    }
}
