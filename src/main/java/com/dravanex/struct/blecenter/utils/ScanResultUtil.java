/*
 * A scan result counts as usable only when the result itself, its device and its advertised scan
 * record are all present.
 */
package com.dravanex.struct.blecenter.utils;

import android.bluetooth.le.ScanResult;

/**
 * 扫描结果校验
 */
public final class ScanResultUtil {

    public static boolean isValid(ScanResult result) {
        return result != null && result.getDevice() != null && result.getScanRecord() != null;
    }

    private ScanResultUtil() {
    }
}
