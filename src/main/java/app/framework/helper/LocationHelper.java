/*
 * Reads the device position from the system LocationManager and keeps the last one in the
 * preferences as two strings. requestLatitudeAndLongitude may call the listener twice, first with
 * the cached position and then with a fresh fix. updateCacheLocation and getCacheLocation store
 * and read the values under the keys "latitude" and "longitude", which must stay the same in both.
 */
package app.framework.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import app.framework.utils.CLog;
import app.framework.utils.SharePreferUtil;

/**
 * The device position from the system LocationManager, and the last one kept in the preferences
 * for the GPS upload.
 */
public class LocationHelper {

    /**
     * A LocationListener whose callers only need onLocationChanged.
     */
    public abstract static class SimpleLocationListener implements LocationListener {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    /**
     * Hands the last known position of the best enabled provider (null when there is none yet) to
     * the listener at once, then one fresh fix on the main thread. Needs the location permission.
     */
    @SuppressLint("MissingPermission")
    public static void requestLatitudeAndLongitude(Context context, SimpleLocationListener listener) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Passing true means only enabled providers are considered; with none enabled the listener
        // is never called.
        String provider = manager.getBestProvider(new Criteria(), true);
        if (provider == null) {
            CLog.i("location", "no location provider enabled");
            return;
        }
        // getLastKnownLocation may return null, so onLocationChanged in callers must handle a null
        // location.
        listener.onLocationChanged(manager.getLastKnownLocation(provider));
        // Asks for exactly one more fix, delivered to the same listener on the main looper, so the
        // callback runs on the main thread.
        manager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
    }

    /**
     * Stored with String.valueOf and read back with Double.parseDouble, which round-trips exactly;
     * for example 1.5 and -2.25 are stored as "1.5" and "-2.25".
     */
    public static void updateCacheLocation(double latitude, double longitude) {
        SharePreferUtil.putString("latitude", String.valueOf(latitude));
        SharePreferUtil.putString("longitude", String.valueOf(longitude));
    }

    /**
     * {latitude, longitude} last cached, 0 before any fix.
     */
    public static double[] getCacheLocation() {
        // Returns the latitude at index 0 and the longitude at index 1; the "0" defaults make both
        // 0.0 before anything is cached.
        return new double[]{Double.parseDouble(SharePreferUtil.getString("latitude", "0")),
                Double.parseDouble(SharePreferUtil.getString("longitude", "0"))};
    }
}
