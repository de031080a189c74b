/*
 * Resolves app-private storage locations. It uses external storage when its state is mounted and
 * falls back to the internal cache or files directories otherwise. Every lookup re-reads the
 * storage state through isAvailable, so results can change between calls. Only
 * getExternalStoragePrivatePath also falls back when the external folder is null, and it catches
 * exceptions, returning an empty string.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class PathUtil {

    /**
     * 获取外部储存状态
     *
     */
    public static String getState() {
        return Environment.getExternalStorageState();
    }

    /**
     * 判断外部储存设备是否可用
     *
     */
    public static boolean isAvailable() {
        String state = getState();
        // Only MEDIA_MOUNTED counts, so storage mounted read-only is treated as unavailable.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取应用存储的缓存目录
     *
     */
    public static String getExternalStoragePrivateCacheRootPath(Context context) {
        if (isAvailable()) {
            return context.getExternalCacheDir().getAbsolutePath();
        } else {
            return context.getCacheDir().getAbsolutePath();
        }
    }

    /**
     * 获取应用存储的缓存目录
     *
     */
    public static File getExternalStoragePrivateCacheRootDir(Context context) {
        if (isAvailable()) {
            return context.getExternalCacheDir();
        } else {
            return context.getCacheDir();
        }
    }

    /**
     * Root of the external files area, or the internal files root when external storage is not
     * mounted.
     */
    public static String getExternalStoragePrivateRootPath(Context context) {
        String path;
        if (isAvailable()) {
            path = context.getExternalFilesDir("").getAbsolutePath();
        } else {
            path = context.getFilesDir().getAbsolutePath();
        }

        return path;
    }

    public static String getExternalStoragePrivatePath(Context context, String type) {
        String path = "";
        try {
            if (isAvailable()) {
                // A null type maps to the empty string, which selects the external files root
                // rather than a subfolder.
                File folder = context.getExternalFilesDir(type == null ? "" : type);
                // The external files directory can be null even when mounted, so it falls back to
                // the internal files root.
                if (folder == null) {
                    path = context.getFilesDir().getAbsolutePath();
                } else {
                    path = folder.getAbsolutePath();
                }
            } else {
                path = context.getFilesDir().getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Still the empty string if any step threw.
        return path;
    }
    public static File getExternalStoragePrivateRootDir(Context context) {
        File file;
        if (isAvailable()) {
            file = context.getExternalFilesDir("");
        } else {
            file = context.getFilesDir();
        }
        return file;
    }

    public static File getExternalStoragePrivateRootDir(Context context, String type) {
        File file;
        if (isAvailable()) {
            file = context.getExternalFilesDir(type == null ? "" : type);
        } else {
            // The internal fallback ignores type and returns the files root.
            file = context.getFilesDir();
        }
        return file;
    }

    /**
     * The internal fallback ignores type and returns the files root.
     */
    public static File getExternalStoragePrivateDir(Context context, String type) {
        File file;
        if (isAvailable()) {
            file = context.getExternalFilesDir(type == null ? "" : type);
        } else {
            file = context.getFilesDir();
        }
        return file;
    }

    public static String getImagePath(Context context) {
        // Pictures subfolder on external storage, plain files root on the internal fallback.
        return getExternalStoragePrivatePath(context, Environment.DIRECTORY_PICTURES);
    }

    public static String getVideoPath(Context context) {
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
            return getExternalStoragePrivatePath(context, Environment.DIRECTORY_MOVIES);
        }
        return getExternalStoragePrivatePath(context, Environment.DIRECTORY_MOVIES);
    }
}
