// Stand-in for the Crashlytics crash reporting kit: no network, so crashes are reported nowhere.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Empty, unlike the real kit, which collects and uploads crash reports.
 */
public class Crashlytics extends Kit {
}
