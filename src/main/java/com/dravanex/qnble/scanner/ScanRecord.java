package com.dravanex.qnble.scanner;

import android.os.ParcelUuid;
import android.util.SparseArray;

import java.util.List;

/**
 * The advertisement of a scanned device, read by Android's own parser.
 */
public class ScanRecord {
    private final android.bluetooth.le.ScanRecord record;

    private ScanRecord(android.bluetooth.le.ScanRecord record) {
        this.record = record;
    }

    /**
     * Parses raw advertisement bytes; null when there are none or they cannot be parsed.
     */
    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        android.bluetooth.le.ScanRecord record = scanRecord == null ? null : android.bluetooth.le.ScanRecord.parseFromBytes(scanRecord);
        return record == null ? null : new ScanRecord(record);
    }

    public SparseArray<byte[]> getManufacturerSpecificData() {
        return record.getManufacturerSpecificData();
    }

    public List<ParcelUuid> getServiceUuids() {
        return record.getServiceUuids();
    }

    public String getDeviceName() {
        return record.getDeviceName();
    }

    public byte[] getBytes() {
        return record.getBytes();
    }
}
