package com.dravanex.scale.ota.jieli;

/**
 * Logs OTA events through QNOtaLogger (QNBleLogger) under the tag "QN-OTA".
 */
public class OutSideOtaLogger {
    private static final QNOtaLogger LOGGER = new QNOtaLogger(null);

    public static void log(String msg) {
        LOGGER.i(msg);
    }
}
