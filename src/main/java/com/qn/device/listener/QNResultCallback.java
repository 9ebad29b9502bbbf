package com.qn.device.listener;

/**
 * Result of an SDK call: a CheckStatus code and message, 0 meaning OK. Kotlin callers pass it as a
 * lambda.
 */
public interface QNResultCallback {
    void onResult(int code, String msg);
}
