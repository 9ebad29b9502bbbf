// Stand-in for the Facebook Android SDK's LoggingBehavior (not served): the one behaviour the
// built code logs under.
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
