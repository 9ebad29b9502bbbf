/*
 * Implements OtaListener by wrapping each callback's arguments in a CallbackEvent and passing it
 * to the inherited dispatch, which delivers it to the registered listeners on the main thread.
 * Each event's kind number selects the listener method that the event later calls, so a kind
 * passed here must match the switch in that event's class. Some callbacks use event classes from
 * other packages, distinguished by a leading or trailing numeric tag.
 */
package app.task;

import android.bluetooth.BluetoothDevice;

import app.ota.OtaListener;
import errors.OtaError;
import bluetooth.ReceivedCommand;
import scan.ScanResultInfo;

public final class BluetoothCallbackHub extends CallbackDispatcher implements OtaListener {
    @Override
    public final void onA2dpStatus(BluetoothDevice device, int state) {
        // Kind 0 makes BluetoothDeviceEvent call onA2dpStatus back on each listener.
        dispatch(new BluetoothDeviceEvent(device, state, 0));
    }

    @Override
    public final void onAdapterStatus(boolean enabled, boolean scanning) {
        // Kind 0 replays as onAdapterStatus, and kind 1 in onDiscoveryStatus below replays as
        // onDiscoveryStatus.
        dispatch(new AdapterStateEvent(enabled, scanning, 0));
    }

    @Override
    public final void onBleDataBlockChanged(BluetoothDevice device, int block, int status) {
        dispatch(new androidx.camera.core.processing.c(device, block, status));
    }

    @Override
    public final void onBtDeviceConnection(BluetoothDevice device, int state) {
        dispatch(new BluetoothDeviceEvent(device, state, 2));
    }

    @Override
    public final void onConnection(BluetoothDevice device, int state) {
        // Kinds 1, 2 and 3 in this class line up with onConnection, onBtDeviceConnection and
        // onHfpStatus in BluetoothDeviceEvent.
        dispatch(new BluetoothDeviceEvent(device, state, 1));
    }

    @Override
    public final void onDiscovery(BluetoothDevice device, ScanResultInfo scanResult) {
        dispatch(new androidx.camera.camera2.adapter.e(19, device, scanResult));
    }

    @Override
    public final void onDiscoveryStatus(boolean enabled, boolean scanning) {
        dispatch(new AdapterStateEvent(enabled, scanning, 1));
    }

    @Override
    public final void onError(OtaError error) {
        // Kind 0 makes ErrorEvent cast the listener to OtaListener, which this hub's listeners
        // must implement.
        dispatch(new ErrorEvent(error, 0));
    }

    @Override
    public final void onHfpStatus(BluetoothDevice device, int state) {
        dispatch(new BluetoothDeviceEvent(device, state, 3));
    }

    @Override
    public final void onMandatoryUpgrade(BluetoothDevice device) {
        dispatch(new androidx.camera.camera2.adapter.i(device, 24));
    }

    @Override
    public final void onReceiveCommand(BluetoothDevice device, ReceivedCommand response) {
        dispatch(new androidx.camera.camera2.adapter.e(20, device, response));
    }
}
