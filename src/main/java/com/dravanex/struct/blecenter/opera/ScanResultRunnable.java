/*
 * Carries one scan hit, its callback type and parsed record, together with a weak listener
 * reference. This lets it be queued on an executor and later handed to the general or wrist
 * scanner's static notify method.
 */
package com.dravanex.struct.blecenter.opera;

import com.dravanex.struct.blecenter.model.ScanRecord;

import java.lang.ref.WeakReference;

/**
 * 扫描结果处理
 */
public final class ScanResultRunnable implements Runnable {

    public final int type;

    public final WeakReference listenerRef;

    public final int callbackType;

    public final ScanRecord scanRecord;

    public ScanResultRunnable(WeakReference wrf, int callbackType, ScanRecord scanRecord, int type) {
        this.type = type;
        this.listenerRef = wrf;
        this.callbackType = callbackType;
        this.scanRecord = scanRecord;
    }

    @Override
    public final void run() {
        // Type 0 picks the general scanner; any other value picks the wrist scanner.
        switch (type) {
            case 0:
                BleScanExecutor.notifyDeviceAppear(listenerRef, callbackType, scanRecord);
                break;
            default:
                WristBleScanExecutor.notifyDeviceAppear(listenerRef, callbackType, scanRecord);
                break;
        }
    }
}
