/*
 * Colours an activity's status and navigation bars from colour resource ids. The Fragment overload
 * forwards to the Activity one with the fragment's host activity.
 */
package app.framework.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Status bar and navigation bar colours.
 */
public class BarUtil {

    public static void commonBarInit(Activity activity, int statusBarColorRes, int navigationBarColorRes) {
        Window window = activity.getWindow();
        // The window applies these colours only when it draws the system bar backgrounds, so this
        // flag is set before the colours.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, statusBarColorRes));
        window.setNavigationBarColor(ContextCompat.getColor(activity, navigationBarColorRes));
    }

    public static void commonBarInit(Fragment fragment, int statusBarColorRes, int navigationBarColorRes) {
        // requireActivity throws IllegalStateException when the fragment is not attached, so call
        // this only after the fragment has attached.
        commonBarInit(fragment.requireActivity(), statusBarColorRes, navigationBarColorRes);
    }
}
