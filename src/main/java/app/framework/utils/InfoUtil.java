/*
 * Reads connectivity and telephony facts from system services, and the saved country setting from
 * SharePreferUtil.
 */
package app.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Device and network facts.
 */
public class InfoUtil {

    /**
     * "Wifi", "Mobile", or "Unknown" when there is no connected network.
     */
    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) UiUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, so that case is
        // checked before isConnected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "Unknown";
        }
        // Any connected type other than Wi-Fi, Ethernet included, is reported as "Mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "Wifi" : "Mobile";
    }

    public static String getIMEI(Context context) {
        // Without the phone-state permission the call throws SecurityException, which is caught
        // and turned into "". Where no id is available, the platform can return null instead.
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            CLog.e(e.toString());
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (SecurityException e) {
            CLog.e(e.toString());
            return "";
        }
    }

    /**
     * The country control the news requests carry (saved by the splash and guide screens).
     */
    public static String getIsoCode() {
        // Returns "all" when nothing has been saved yet.
        return SharePreferUtil.getString("iso_control", "all");
    }
}
