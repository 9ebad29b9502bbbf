package com.qn.device.listener;

/**
 * Receives the SDK's log lines, including those of the BLE library.
 */
public interface QNLogListener {
    void onLog(String log);
}
