/*
 * Gates the brightness dialog behind Android's write-settings access: the dialog opens when access
 * is already present, otherwise the user is sent to the system screen and access is checked again
 * when that screen returns.
 */
package app.framework.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import permissions.dispatcher.PermissionUtils;

final class SettingsActivityPermissionsDispatcher {
  /**
   * Request code matched in onActivityResult to pick out the return from the system settings
   * screen.
   */
  private static final int REQUEST_OPENWRITESETTINGS = 1;

  private static final String[] PERMISSION_OPENWRITESETTINGS = new String[] {"android.permission.WRITE_SETTINGS"};

  private SettingsActivityPermissionsDispatcher() {
  }

  static void openWriteSettingsWithCheck(SettingsActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENWRITESETTINGS) || Settings.System.canWrite(target)) {
      target.openWriteSettings();
    } else {
      target.startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + target.getPackageName())), REQUEST_OPENWRITESETTINGS);
    }
  }

  static void onActivityResult(SettingsActivity target, int requestCode) {
    if (requestCode == REQUEST_OPENWRITESETTINGS) {
      // If access is still missing, nothing happens.
      if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENWRITESETTINGS) || Settings.System.canWrite(target)) {target.openWriteSettings();}
    }
  }

}
