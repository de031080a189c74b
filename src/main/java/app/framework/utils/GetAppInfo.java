/*
 * Reads the running app's own version code from PackageManager; 0 stands for unknown when the
 * lookup fails.
 */
package app.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class GetAppInfo {

    /**
     * The installed version code, 0 if the package can't be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            CLog.e(e.toString());
            return 0;
        }
    }
}
