/*
 * Passes each call's arguments unchanged to the same-level QNBleLogger method, info or inner
 * debug.
 */
package com.dravanex.utils;

import com.dravanex.qnble.utils.QNBleLogger;

/**
 * Logs broadcast-scale lines through QNBleLogger.
 */
public class QNBroadcastLogger {

    public static void i(String... msg) {
        QNBleLogger.i(msg);
    }

    public static void innerD(String... msg) {
        QNBleLogger.innerD(msg);
    }
}
