// Part of the number-auth SDK's stand-in (see PhoneNumberAuthHelper): keeps the logger switch.
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    public volatile boolean loggerEnable;

    public void setLoggerEnable(boolean enable) {
        loggerEnable = enable;
    }
}
