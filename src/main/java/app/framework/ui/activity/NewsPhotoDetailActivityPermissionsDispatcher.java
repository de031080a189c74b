/*
 * Gates the image save on WRITE_EXTERNAL_STORAGE. openWriteSettingsWithCheck calls
 * target.openWriteSettings at once if the permission is held, and otherwise asks the system for
 * it. onRequestPermissionsResult, which the activity forwards, makes the same call when that
 * request comes back granted.
 */
package app.framework.ui.activity;

import android.os.Build;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * 权限分配
 */
final class NewsPhotoDetailActivityPermissionsDispatcher {
    /**
     * Passed with the request and matched in onRequestPermissionsResult; any other code falls
     * through without doing anything.
     */
    private static final int REQUEST_OPENWRITESETTINGS = 0;

    private static final String[] PERMISSION_OPENWRITESETTINGS = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

    private NewsPhotoDetailActivityPermissionsDispatcher() {

    }

    static void openWriteSettingsWithCheck(NewsPhotoDetailActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENWRITESETTINGS)) {
            target.openWriteSettings();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_OPENWRITESETTINGS, REQUEST_OPENWRITESETTINGS);
        }
    }

    static void onRequestPermissionsResult(NewsPhotoDetailActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_OPENWRITESETTINGS:
                if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENWRITESETTINGS)) {
                    // Ignore the result when targeting below API 23 without the permission.
                    return;
                }
                // The save runs only if every entry in grantResults was granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openWriteSettings();
                }
                break;
            default:
                break;
        }
    }
}
