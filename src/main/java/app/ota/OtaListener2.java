/*
 * Listener contract reporting OTA start, stop, cancel, progress, errors, and reconnect requests
 * for an address.
 */
package app.ota;

import errors.OtaError;

public interface OtaListener2 {

    void onCancelOTA();

    void onError(OtaError error);

    void onNeedReconnect(String address, boolean flag);

    void onProgress(int i, float time);

    void onStartOTA();

    void onStopOTA();
}
