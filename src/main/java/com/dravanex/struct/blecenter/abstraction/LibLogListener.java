/*
 * Callback interface through which the library hands each of its log lines to the host app.
 */
package com.dravanex.struct.blecenter.abstraction;

/**
 * 库日志回调
 */
public interface LibLogListener {
    void onLog(String log);
}
