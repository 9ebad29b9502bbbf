/*
 * Holds a device and an integer state for one of four per-device OtaListener callbacks;
 * notifyListener casts the listener and passes the stored values back.
 */
package app.task;

import android.bluetooth.BluetoothDevice;

import app.ota.OtaListener;

public final class BluetoothDeviceEvent implements CallbackEvent {
    public final int kind;
    public final BluetoothDevice device;
    public final int value;

    public BluetoothDeviceEvent(BluetoothDevice bluetoothDevice, int value, int kind) {
        this.kind = kind;
        this.device = bluetoothDevice;
        this.value = value;
    }

    @Override
    public final void notifyListener(Object obj) {
        // Kind 0 is A2DP, 1 is connection, and 2 is Bluetooth device connection; any other value
        // falls through to onHfpStatus, so an unexpected kind is reported as an HFP change rather
        // than ignored.
        switch (this.kind) {
            case 0:
                ((OtaListener) obj).onA2dpStatus(this.device, this.value);
                return;
            case 1:
                ((OtaListener) obj).onConnection(this.device, this.value);
                return;
            case 2:
                ((OtaListener) obj).onBtDeviceConnection(this.device, this.value);
                return;
            default:
                ((OtaListener) obj).onHfpStatus(this.device, this.value);
                return;
        }
    }
}
