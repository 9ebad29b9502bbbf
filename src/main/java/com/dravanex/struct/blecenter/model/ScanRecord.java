/*
 * Wraps an Android ScanResult and decodes it on demand; nothing is cached, so each getter reads
 * the manufacturer data again. isValid checks the result, its device and its raw record, while the
 * other readers dereference these directly and so expect a result for which isValid holds. Only
 * the first manufacturer entry is used, keyed by its company id, and its value bytes give both the
 * internal model and the log strings.
 */
package com.dravanex.struct.blecenter.model;

import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;
import android.util.SparseArray;

import com.dravanex.struct.blecenter.utils.ConvertUtils;

import java.util.List;
import java.util.UUID;

/**
 * One advertisement as the centre reads it: service UUIDs and the first manufacturer entry of an
 * Android ScanResult.
 */
public final class ScanRecord {
    // The vendor's company id in the manufacturer data (as ScaleBleUtils' QN_SCALE_COMPANY_BLE_ID).
    public static final int COMPANY_ID = 0xFFFF;

    public final ScanResult scanResult;

    public ScanRecord(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public static ScanRecord parseFromScanResult(ScanResult scanResult) {
        return new ScanRecord(scanResult);
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    public boolean isValid() {
        return scanResult != null && scanResult.getDevice() != null && scanResult.getScanRecord() != null;
    }

    public int getFirstCompanyId() {
        SparseArray<byte[]> data = scanResult.getScanRecord().getManufacturerSpecificData();
        // -1 means there is no manufacturer entry, and it can never equal COMPANY_ID.
        return data != null && data.size() > 0 ? data.keyAt(0) : -1;
    }

    public boolean isCompanyID() {
        return getFirstCompanyId() == COMPANY_ID;
    }

    public boolean includeUUID(UUID uuid) {
        List<ParcelUuid> uuids = scanResult.getScanRecord().getServiceUuids();
        // getServiceUuids returns null when the advertisement lists no service UUIDs, which counts
        // here as not included.
        if (uuids == null) {
            return false;
        }
        for (ParcelUuid parcelUuid : uuids) {
            if (parcelUuid.getUuid().equals(uuid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first manufacturer entry's value, unsigned; empty when there is none.
     */
    public int[] getFirstManufacturerValue() {
        SparseArray<byte[]> data = scanResult.getScanRecord().getManufacturerSpecificData();
        // An empty array instead of null lets callers test the length without a null check.
        if (data == null || data.size() == 0 || data.valueAt(0) == null) {
            return new int[0];
        }
        return ConvertUtils.byteArrayToIntArray(data.valueAt(0));
    }

    /**
     * Internal model: the first two bytes of the manufacturer value as four hex digits.
     */
    public String commonDecodeInternalModel() {
        int[] value = getFirstManufacturerValue();
        // Example: a value starting 0x0A, 0xC3 gives "0AC3"; a value shorter than two bytes gives
        // "0000".
        if (value.length < 2) {
            return "0000";
        }
        return String.format("%02X%02X", value[0], value[1]);
    }

    public String getServiceUuidsInfo() {
        return " [服务: " + scanResult.getScanRecord().getServiceUuids() + "]";
    }

    public String getManufacturerInfo() {
        int[] value = getFirstManufacturerValue();
        // The company id prints as lowercase hex without padding, so a missing entry shows as
        // ffffffff.
        return " [厂商: " + Integer.toHexString(getFirstCompanyId()) + " " + ConvertUtils.int2HexString(value) + "]";
    }

    public String getOriginBytesInfo() {
        byte[] bytes = scanResult.getScanRecord().getBytes();
        // A null raw byte array leaves the bracket empty instead of failing.
        return " [原始数据: " + (bytes == null ? "" : ConvertUtils.bytes2HexString(bytes)) + "]";
    }

    @Override
    public String toString() {
        // Expects isValid() to hold, since the device address is read without a null check.
        return "{\"ScanRecord\": {\"mac\": \"" + scanResult.getDevice().getAddress() + "\"," + getManufacturerInfo() + "}}";
    }
}
