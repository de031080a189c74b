// Stand-in for Fabric start-up: no network, so the kits report nowhere and need no start.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Returns nothing and starts no kit; Fabric's with starts the kits and returns the Fabric
     * instance.
     */
    public static void with(Context context, Kit... kits) {
    }
}
