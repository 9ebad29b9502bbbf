/*
 * Routes Android GATT callbacks into shared state on the plugin. Notified and read characteristic
 * values go to its protocol handler. Connection changes update the plugin's gatt handle and
 * connection flag, and report a status for the stored device. A successful connect starts service
 * discovery, and the discovery callback then picks one of the two services, initializes
 * characteristics and prepares the protocol handler.
 */
package qn.ble

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import com.example.qn_sdk.QnSdkPlugin

// GATT service UUIDs of the supported scales
private const val SERVICE_FFE0 = "0000ffe0-0000-1000-8000-00805f9b34fb"
private const val SERVICE_FFF0 = "0000fff0-0000-1000-8000-00805f9b34fb"

class GattCallback(val plugin: QnSdkPlugin) : BluetoothGattCallback() {
    override fun onCharacteristicChanged(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?
    ) {
        // Values are forwarded with the plugin's stored service UUID, not the characteristic's own
        // service. Nothing is sent while protocolHandler is null.
        if (characteristic != null) {
            plugin.protocolHandler?.onGetBleData(
                plugin.serviceUuid,
                characteristic.uuid.toString(),
                characteristic.value
            )
        }
    }

    override fun onCharacteristicRead(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?,
        status: Int
    ) {
        // Only successful reads are forwarded.
        if (status == BluetoothGatt.GATT_SUCCESS && characteristic != null) {
            plugin.protocolHandler?.onGetBleData(
                plugin.serviceUuid,
                characteristic.uuid.toString(),
                characteristic.value
            )
        }
    }

    override fun onConnectionStateChange(
        gatt: BluetoothGatt?,
        status: Int,
        newState: Int
    ) {
        // Any non-success status counts as a failed connection whatever newState is. Both the
        // callback's gatt and the stored one are closed, and status 0 is reported.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            gatt?.close()
            plugin.bluetoothGatt?.disconnect()
            plugin.bluetoothGatt?.close()
            plugin.bluetoothGatt = null
            plugin.isConnected = false
            plugin.connectedDevice?.let { plugin.sendConnectionStatus(it, 0) }
            return
        }

        // Other states, such as connecting, fall through without any change.
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                plugin.isConnected = true
                plugin.connectedDevice?.let {
                    plugin.sendConnectionStatus(it, 1)
                }
                // Discovery starts only after status 1 is sent. Its outcome arrives in
                // onServicesDiscovered.
                plugin.bluetoothGatt?.discoverServices()
            }

            BluetoothProfile.STATE_DISCONNECTED -> {
                plugin.isConnected = false
                plugin.bluetoothGatt?.disconnect()
                plugin.bluetoothGatt?.close()
                plugin.bluetoothGatt = null
                plugin.clearCharacteristics()
                // A clean disconnect reports -1, unlike the 0 used for a failed connection.
                plugin.connectedDevice?.let { plugin.sendConnectionStatus(it, -1) }
            }
        }
    }

    override fun onServicesDiscovered(
        gatt: BluetoothGatt?,
        status: Int
    ) {
        if (status == BluetoothGatt.GATT_SUCCESS && gatt != null) {
            for (service in gatt.services) {
                // Both sides are compared in upper case, so letter case in the UUID string does
                // not matter.
                val uuid = service.uuid.toString().uppercase()
                // The first matching service wins and the loop breaks. For example, a device
                // exposing only FFF0 sets isFirstService false and calls initCharacteristics(gatt,
                // false).
                if (uuid == SERVICE_FFE0.uppercase()) {
                    plugin.isFirstService = true
                    plugin.initCharacteristics(gatt, true)
                    plugin.protocolHandler?.prepare(SERVICE_FFE0)
                    break
                } else if (uuid == SERVICE_FFF0.uppercase()) {
                    plugin.isFirstService = false
                    plugin.initCharacteristics(gatt, false)
                    plugin.protocolHandler?.prepare(SERVICE_FFF0)
                    break
                }
            }
        }
    }
}
