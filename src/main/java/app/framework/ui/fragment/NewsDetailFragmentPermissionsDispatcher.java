/*
 * Asks for the special permission to change system settings on behalf of NewsDetailFragment, and
 * calls its openWriteSettings once the permission is held. openWriteSettingsWithCheck either calls
 * it right away or opens the system settings screen for this app with request code 2. The fragment
 * has to pass its onActivityResult here so the permission is checked again on return, and nothing
 * is called if it is still missing.
 */
package app.framework.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import permissions.dispatcher.PermissionUtils;

final class NewsDetailFragmentPermissionsDispatcher {
  private static final int REQUEST_OPENWRITESETTINGS = 2;

  private static final String[] PERMISSION_OPENWRITESETTINGS = new String[] {"android.permission.WRITE_SETTINGS"};

  private NewsDetailFragmentPermissionsDispatcher() {
  }

  static void openWriteSettingsWithCheck(NewsDetailFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_OPENWRITESETTINGS) || Settings.System.canWrite(target.getActivity())) {
      target.openWriteSettings();
    } else {
      Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + target.getActivity().getPackageName()));
      target.startActivityForResult(intent, REQUEST_OPENWRITESETTINGS);
    }
  }

  static void onActivityResult(NewsDetailFragment target, int requestCode) {
    switch (requestCode) {
      case REQUEST_OPENWRITESETTINGS:
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_OPENWRITESETTINGS) || Settings.System.canWrite(target.getActivity())) {
          target.openWriteSettings();
        }
        break;
      default:
        break;
    }
  }
}
