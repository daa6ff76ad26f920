// Stand-in for the Facebook Android SDK's com.facebook.FacebookSdk (not served here): knows
// whether the stand-in has been handed the application context yet.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    /** Remembers the application; the stand-in's login, dialogs and logger call it with theirs. */
    public static void sdkInitialize(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
        }
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }
}
