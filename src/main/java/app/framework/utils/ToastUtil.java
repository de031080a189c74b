/*
 * Shows short or long toasts from the application context; call it on the main thread, because
 * Toast needs a Looper.
 */
package app.framework.utils;

import android.widget.Toast;

public class ToastUtil {

    public static void showShort(String msg) {
        Toast.makeText(UiUtil.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(UiUtil.getContext(), msg, Toast.LENGTH_LONG).show();
    }
}
