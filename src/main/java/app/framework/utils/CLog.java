/*
 * A thin wrapper over android.util.Log at the info, error and verbose levels.
 */
package app.framework.utils;

import android.util.Log;

/**
 * Log helper; the one-argument forms log under the tag "CLog".
 */
public class CLog {
    private static final String TAG = "CLog";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", so callers can log values that
        // may be null.
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void v(String msg) {
        // Verbose has no tag overload and always logs under TAG.
        Log.v(TAG, String.valueOf(msg));
    }
}
