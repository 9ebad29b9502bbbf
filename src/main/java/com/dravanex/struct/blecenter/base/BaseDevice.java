package com.dravanex.struct.blecenter.base;

import android.os.Parcelable;

import com.dravanex.struct.blecenter.model.ScanRecord;

/**
 * A device found by a scan; subclasses write and read their own fields to a Parcel.
 */
public abstract class BaseDevice implements Parcelable {
    public String bluetoothName;
    public String mac;
    public int rssi;
    public String internalModel;
    public LibraryDeviceType libDeviceType;
    public ScanRecord scanRecord;

    public String getBluetoothName() {
        return bluetoothName;
    }

    public String getMac() {
        return mac;
    }

    public int getRssi() {
        return rssi;
    }

    public String getInternalModel() {
        return internalModel;
    }

    public void setInternalModel(String internalModel) {
        this.internalModel = internalModel;
    }

    public LibraryDeviceType getLibDeviceType() {
        return libDeviceType;
    }

    public ScanRecord getScanRecord() {
        return scanRecord;
    }

    /**
     * A device is valid with a MAC address and a known library type.
     */
    public boolean checkValid() {
        return mac != null && !mac.isEmpty() && libDeviceType != null && libDeviceType != LibraryDeviceType.UNKNOWN;
    }

    public abstract void logDeviceSupportFeature();
}
