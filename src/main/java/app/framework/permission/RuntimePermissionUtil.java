/*
 * Wraps the AndPermission runtime-permission flow so callers pass a context, a callback and
 * permission names, and get back a single granted or denied call. requestPermission attaches
 * RuntimeRationale, which explains the request before retrying. When the denial includes
 * permissions the system will no longer prompt for, it opens showSettingDialog, which leads the
 * user to the app's system settings page. requestPermissionNoDialog runs the same request without
 * a rationale or settings prompt. The isHasPermission overloads check current grants without
 * prompting.
 */
package app.framework.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.torletix.news.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

/**
 * 运行时权限
 */
public class RuntimePermissionUtil {
    /**
     * Request code used when the app's system settings page is opened from openPermissionSetting;
     * nothing in this class reads the result that comes back.
     */
    private final static int REQUEST_CODE_SETTING = 1;

    /**
     * 权限请求回调
     */
    public interface RuntimePermissionCallback  {
        /**
         * 已经得到权限处理
         */
        void onGranted();
        /**
         * 未得到权限处理
         */
        void onDenied();
    }

    /**
     * Adapter with empty bodies for both callbacks, so a caller can override only onGranted or
     * only onDenied.
     */
    public abstract static class RuntimePermissionImpl implements RuntimePermissionCallback {

        @Override
        public void onGranted() {
        }

        @Override
        public void onDenied() {
        }
    }

    /**
     * 带提示的权限
     */
    public static void requestPermission(final Context context, final RuntimePermissionCallback callback, String... permissions) {
        // Same as the four-argument form with no extra text, so the settings dialog shows only the
        // listed permissions.
        requestPermission(context, null, callback, permissions);
    }

    /**
     * 带提示的权限
     */
    public static void requestPermission(final Context context, final String additionalContentText, final RuntimePermissionCallback callback,
                                         String... permissions) {
        // Any exception thrown while building or starting the request is printed and swallowed,
        // and then neither callback method runs; a null callback is allowed and simply skipped.
        try {
            AndPermission.with(context)
                    .runtime()
                    .permission(permissions)
                    .rationale(new RuntimeRationale())
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            if (callback != null) {
                                callback.onGranted();
                            }
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            if (callback != null) {
                                callback.onDenied();
                            }
                            // The callback is told about the denial first. The settings dialog
                            // follows only if at least one denied permission is marked "don't ask
                            // again", because only the settings page can grant it then.
                            if (AndPermission.hasAlwaysDeniedPermission(context, data)) {
                                showSettingDialog(context, additionalContentText, data);
                            }
                        }
                    })
                    .start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Same request as above, but with no rationale dialog and no settings prompt, so a permanent
     * denial only reaches onDenied.
     */
    public static void requestPermissionNoDialog(final Context context, final RuntimePermissionCallback callback,
                                         String... permissions) {
        try {
            AndPermission.with(context)
                    .runtime()
                    .permission(permissions)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            if (callback != null) {
                                callback.onGranted();
                            }
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            if (callback != null) {
                                callback.onDenied();
                            }
                        }
                    })
                    .start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showSettingDialog(final Context context, String additionalContentText, final List<String> permissions) {
        // An AlertDialog needs an Activity window. With any other context, such as an application
        // context, the settings page opens directly with no explanation.
        if (context instanceof Activity) {
            // The readable permission names are joined one per line into the message, followed by
            // additionalContentText when there is one.
            String message = context.getString(R.string.message_permission_always_failed,
                    TextUtils.join("\n", Permission.transformText(context, permissions)));
            if (additionalContentText != null) {
                message += "\n" + additionalContentText;
            }
            // Not cancelable, so the user must pick either Settings or Cancel.
            new AlertDialog.Builder(context).setCancelable(false)
                    .setTitle(R.string.title_dialog)
                    .setMessage(message)
                    .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openPermissionSetting(context);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        // Cancel only closes the dialog; the caller has already received onDenied.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        } else {
            openPermissionSetting(context);
        }
    }


    /**
     * Opens the app's permission settings through AndPermission; failures such as a missing
     * activity are printed and ignored.
     */
    private static void openPermissionSetting(Context context) {
        try {
            AndPermission.with(context)
                    .runtime()
                    .setting()
                    .start(REQUEST_CODE_SETTING);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 判断单个权限
     *
     * @param context    context
     * @param permission 权限
     */
    public static boolean isHasPermission(Context context, String permission) {
        // For a single String argument Java picks this overload over the varargs one, because
        // non-varargs methods are preferred.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断权限集合
     *
     * @param context     context
     * @param permissions 权限数组
     */
    public static boolean isHasPermission(Context context, String... permissions) {
        // Starts true and clears the flag on any permission that is not granted, so an empty array
        // returns true. With one permission granted and one denied, the result is false.
        boolean isGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                isGranted = false;
            }
        }
        return isGranted;
    }
}
