/*
 * Passes each call's arguments unchanged to the same-level QNBleLogger method: error, info or
 * inner debug.
 */
package com.dravanex.utils;

import com.dravanex.qnble.utils.QNBleLogger;

/**
 * Logs height-scale lines through QNBleLogger.
 */
public class QNHeightScaleLogger {

    public static void e(String... msg) {
        QNBleLogger.e(msg);
    }

    public static void i(String... msg) {
        QNBleLogger.i(msg);
    }

    public static void innerD(String... msg) {
        QNBleLogger.innerD(msg);
    }
}
