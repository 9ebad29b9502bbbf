package com.dravanex.qnble.scanner;

import android.content.Context;

/**
 * The SDK's scanner, started and stopped under a scan id ("qn-sdk-scan"). Its scanning (found
 * devices sent as local broadcasts to DeviceReceiver) is not joined yet: here it starts no scan.
 */
public class BleScanService {

    public static void startScan(Context context, String scanId, boolean isNotCheckGps) {
    }

    public static void stopScan(Context context, String scanId) {
    }
}
