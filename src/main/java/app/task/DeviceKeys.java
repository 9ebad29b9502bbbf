/*
 * Builds string keys of the form address-i-j for a device.
 */
package app.task;

import android.bluetooth.BluetoothDevice;

import java.util.HashMap;

public final class DeviceKeys {
    public final HashMap entries = new HashMap();

    public static String buildKey(BluetoothDevice bluetoothDevice, int i, int j) {
        String address;
        if (bluetoothDevice == null) {
            // A null device gets a fixed placeholder address, so keys for a null device differ
            // only by i and j.
            address = "00:00:00:00:00:00";
        } else {
            address = bluetoothDevice.getAddress();
        }
        return address + "-" + i + "-" + j;
    }
}
