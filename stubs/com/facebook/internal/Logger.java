// Stand-in for the Facebook Android SDK's internal Logger (not served): the SDK is never
// initialised here, so no logging behaviour is enabled and nothing is logged.
package com.facebook.internal;

import com.facebook.LoggingBehavior;

public final class Logger {
    private Logger() {
    }

    public static void log(LoggingBehavior behavior, String tag, String format, Object... args) {
    }
}
