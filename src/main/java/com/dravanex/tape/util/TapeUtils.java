package com.dravanex.tape.util;

import android.util.SparseArray;

import com.dravanex.qnble.scanner.ScanResult;

/**
 * Reads the tape measure's advertisement. Written from its caller (QNBleRulerDevice.buildData),
 * in the form ScaleBleUtils.decodeInternalModel reads the other devices' models.
 */
public class TapeUtils {

    /**
     * The first manufacturer entry's bytes 0 and 1 as four hex digits ({0x12, 0x34, ...} gives
     * "1234"), or "" when the advertisement carries no such entry.
     */
    public static String decodeInternalModel(ScanResult scanResult) {
        SparseArray<byte[]> sparseArray = scanResult.getScanRecord().getManufacturerSpecificData();
        if (sparseArray != null && sparseArray.size() > 0) {
            byte[] bytes = sparseArray.valueAt(0);
            if (bytes != null && bytes.length > 1) {
                return String.format("%02X%02X", bytes[0], bytes[1]);
            }
        }
        return "";
    }
}
