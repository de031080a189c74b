/*
 * Application-wide helpers that reach resources and services through the BaseApplication
 * singleton, so callers need no Context of their own. They work only once the application instance
 * exists.
 */
package app.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.framework.BaseApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class UiUtil {

    public static Context getContext() {
        return BaseApplication.getInstance();
    }

    public static String[] getStringArray(int resId) {
        return getContext().getResources().getStringArray(resId);
    }

    public static ArrayList<String> getStringArrayList(int resId) {
        // Arrays.asList is fixed-size, so its contents are copied into an ArrayList that callers
        // can grow.
        return new ArrayList<>(Arrays.asList(getStringArray(resId)));
    }

    public static int dip2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. At density 2.625, 1.5 dp
        // gives 3.9375 + 0.5 = 4.4375, which becomes 4.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Server text with HTML entities and tags turned into plain text.
     */
    public static String getHtmlStitch(String text) {
        // Null or "" gives "". Entities and tags are resolved; for example, "A &amp; <b>B</b>"
        // becomes "A & B".
        return TextUtils.isEmpty(text) ? "" : Html.fromHtml(text).toString();
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Shows the list's tip line for two seconds.
     */
    public static void showRefreshTips(final TextView tips) {
        tips.setVisibility(View.VISIBLE);
        // The hide is posted on the view itself, so it runs on the UI thread. A second call within
        // two seconds leaves the first hide pending, which can end the second showing early.
        tips.postDelayed(() -> tips.setVisibility(View.GONE), 2000);
    }

    /**
     * Whether the Twitter app is installed.
     */
    public static boolean isTwitterInstalled(Context context) {
        try {
            // The lookup by package name throws NameNotFoundException when the app is absent,
            // which is read as not installed.
            context.getPackageManager().getPackageInfo("com.twitter.android", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
