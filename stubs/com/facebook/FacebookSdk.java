// Stand-in for the Facebook SDK entry point: keeps the application context, contacts nothing.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    private static Context sContext;

    /**
     * Only keeps the context; the SDK also reads its app ID.
     */
    public static void sdkInitialize(Context context) {
        sContext = context;
    }

    public static Context getApplicationContext() {
        return sContext;
    }
}
