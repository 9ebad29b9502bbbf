/*
 * Wraps QNBleLogger so that every message carries a fixed tag as its first element. The tag
 * defaults to "QN-OTA" when the constructor gets null.
 */
package com.dravanex.scale.ota.jieli;

import com.dravanex.qnble.utils.QNBleLogger;

public class QNOtaLogger {
    private String tag = "QN-OTA";

    public QNOtaLogger(String tag) {
        if (tag != null) {
            this.tag = tag;
        }
    }

    /**
     * Example: with tag "X", e("a", "b") passes {"X", "a", "b"}; with no messages only the tag is
     * passed.
     */
    private static String[] buildMsgWithTag(String tag, String... messages) {
        String[] results = new String[messages.length + 1];
        results[0] = tag;
        System.arraycopy(messages, 0, results, 1, messages.length);
        return results;
    }

    public void d(String... messages) {
        QNBleLogger.d(buildMsgWithTag(this.tag, messages));
    }

    public void i(String... messages) {
        QNBleLogger.i(buildMsgWithTag(this.tag, messages));
    }

    public void e(String... messages) {
        QNBleLogger.e(buildMsgWithTag(this.tag, messages));
    }

    public void innerD(String... ss) {
        QNBleLogger.innerD(buildMsgWithTag(this.tag, ss));
    }

    public void innerE(String... ss) {
        QNBleLogger.innerE(buildMsgWithTag(this.tag, ss));
    }

    public void innerI(String... ss) {
        QNBleLogger.innerI(buildMsgWithTag(this.tag, ss));
    }
}
