/*
 * Reads and writes typed values in the private "config" preferences file through the application
 * context. Every call fetches the file from the context again, which the platform caches, so the
 * class holds no instance of it.
 */
package app.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in one SharedPreferences file.
 */
public class SharePreferUtil {
    private static final String NAME = "config";

    private static SharedPreferences sp() {
        return UiUtil.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background, but the in-memory values change at once, so a
        // get right after sees the new value.
        sp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        // Reading a key stored with a different type throws ClassCastException, so each key must
        // always keep one type.
        return sp().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    /**
     * Remembers the last news read in a channel ("" when none).
     */
    public static void setHistoryData(String channelId, String newsId) {
        // Each channel has its own key; for example, channel "5" is stored under "history_5".
        putString("history_" + channelId, newsId);
    }

    public static String getHistoryData(String channelId) {
        return getString("history_" + channelId, "");
    }
}
