/*
 * Immutable pairing of an internal key with a GATT characteristic: both fields are final and set
 * once by the constructor, so requests and notifications can refer to a characteristic by key
 * rather than by UUID.
 */
package com.dravanex.struct.blecenter.model;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * A characteristic registered under the executor's internal key.
 */
public final class CharacteristicBean {
    public final String internalKey;
    public final BluetoothGattCharacteristic bgc;

    public CharacteristicBean(String internalKey, BluetoothGattCharacteristic bgc) {
        this.internalKey = internalKey;
        this.bgc = bgc;
    }

    public String getInternalKey() {
        return internalKey;
    }

    public BluetoothGattCharacteristic getBgc() {
        return bgc;
    }
}
