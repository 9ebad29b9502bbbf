// Stand-in for the Facebook Android SDK's FacebookSdk (not served): an SDK that the app never
// initialises, so it has no application context and app-event auto-logging is off.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static Context getApplicationContext() {
        return null;
    }

    public static boolean getAutoLogAppEventsEnabled() {
        return false;
    }
}
