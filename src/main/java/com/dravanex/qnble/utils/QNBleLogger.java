/*
 * Builds log lines of the form "<level> QN-BLE <parts separated by spaces>" and passes them to the
 * listener held by QNExternalLogManager; if no listener is set, the text is dropped. The inner
 * variants call the matching level methods.
 */
package com.dravanex.qnble.utils;

/**
 * @Description: Log类
 */
public class QNBleLogger {
    private static final boolean INTERIOR_LOG_ENABLE = true;
    private static final String TAG = "QN-BLE";

    public static void logToOutside(String prefix, String... msg) {
        StringBuilder logSb = new StringBuilder(prefix+ " "+ TAG+ " ");
        for (int i = 0; i < msg.length; i++) {
            logSb.append(msg[i]);
            // The space goes only between parts, so i("a", "b") gives "Level-I QN-BLE a b", while
            // a call with no parts leaves a trailing space after the tag.
            if (i<msg.length-1){
                logSb.append(" ");
            }
        }
        QNExternalLogListener qnExternalLogListener = QNExternalLogManager.getInstance().getQnExternalLogListener();
        if (qnExternalLogListener!=null){
            qnExternalLogListener.onExternalLog(logSb.toString());
        }
    }
    public static void d(String... msg) {
        logToOutside("Level-D",msg);
    }

    public static void e(String... msg) {
        logToOutside("Level-E",msg);
    }

    public static void i(String... msg) {
        logToOutside("Level-I",msg);
    }

    public static void innerD(String... msg) {
        QNBleLogger.d(msg);
    }

    public static void innerE(String... msg) {
        QNBleLogger.e(msg);
    }
    public static void innerI(String... msg) {
        QNBleLogger.i(msg);
    }
}
