package com.dravanex.qnble.scanner;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A device found by the scanner: its MAC, signal strength, advertisement and names. The scan
 * service hands it on in an intent, hence Parcelable.
 */
public class ScanResult implements Parcelable {
    /**
     * Advertised names of the vendor's old-protocol detectors, body-composition scales and weight
     * scales. The tree holds none of these names, so the lists are empty.
     */
    public static final List<String> OLD_COMMON_DEVICES = new ArrayList<>();
    public static final List<String> OLD_METAL_DEVICES = new ArrayList<>();
    public static final List<String> OLD_WEIGHT_DEVICES = new ArrayList<>();

    public static final Creator<ScanResult> CREATOR = new Creator<ScanResult>() {
        @Override
        public ScanResult createFromParcel(Parcel in) {
            return new ScanResult(in);
        }

        @Override
        public ScanResult[] newArray(int size) {
            return new ScanResult[size];
        }
    };

    private final BluetoothDevice device;
    private final ScanRecord scanRecord;
    private final int rssi;
    private final android.bluetooth.le.ScanResult androidScanResult;

    /**
     * A found device: its advertisement (null when it has none), signal strength and, when the
     * scan came from Android's scanner, Android's own result (else null).
     */
    public ScanResult(BluetoothDevice device, ScanRecord scanRecord, int rssi, android.bluetooth.le.ScanResult androidScanResult) {
        this.device = device;
        this.scanRecord = scanRecord;
        this.rssi = rssi;
        this.androidScanResult = androidScanResult;
    }

    protected ScanResult(Parcel in) {
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        scanRecord = ScanRecord.parseFromBytes(in.createByteArray());
        rssi = in.readInt();
        androidScanResult = in.readParcelable(android.bluetooth.le.ScanResult.class.getClassLoader());
    }

    public android.bluetooth.le.ScanResult getAndroidScanResult() {
        return androidScanResult;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getMac() {
        return device.getAddress();
    }

    public int getRssi() {
        return rssi;
    }

    public ScanRecord getScanRecord() {
        return scanRecord;
    }

    /**
     * The name the device advertises; null when it advertises none.
     */
    public String getTruthLocalName() {
        return scanRecord == null ? null : scanRecord.getDeviceName();
    }

    /**
     * The advertised name, or else the name Android holds for the device.
     */
    @SuppressWarnings("MissingPermission")
    public String getLocalName() {
        String name = getTruthLocalName();
        return name != null ? name : getDevice().getName();
    }

    /**
     * The first manufacturer-specific data block of the advertisement; null when there is none.
     */
    public byte[] getFirstManufacturerValue() {
        if (scanRecord == null) {
            return null;
        }
        SparseArray<byte[]> data = scanRecord.getManufacturerSpecificData();
        return data == null || data.size() == 0 ? null : data.valueAt(0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
        dest.writeByteArray(scanRecord == null ? null : scanRecord.getBytes());
        dest.writeInt(rssi);
        dest.writeParcelable(androidScanResult, flags);
    }
}
