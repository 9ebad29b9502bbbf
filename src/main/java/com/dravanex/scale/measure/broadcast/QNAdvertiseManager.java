package com.dravanex.scale.measure.broadcast;

import android.content.Context;

import com.dravanex.scale.decoder.AdvertiseStatusCallback;

/**
 * Stand-in for a device service whose protocol the tree does not hold (advertising to broadcast
 * scales); the app never reaches it. It connects to nothing: starts and stops do nothing and every
 * request answers that it was not carried out.
 */
public class QNAdvertiseManager {
    private final AdvertiseStatusCallback callback;

    private QNAdvertiseManager(AdvertiseStatusCallback callback) {
        this.callback = callback;
    }

    public static QNAdvertiseManager getInstance(AdvertiseStatusCallback callback) {
        return new QNAdvertiseManager(callback);
    }

    public void advertise(Context context, String mac, String modelId, int unit) {
        callback.onStartFailure();
    }

    public void stop(Context context) {
    }
}
