package com.dravanex.qnble.utils;

/**
 * Hears the SDK's log lines (QNBleLogger) outside the SDK.
 */
public interface QNExternalLogListener {
    void onExternalLog(String message);
}
