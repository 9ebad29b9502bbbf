/*
 * Pairs a target object with an integer selector, so one Runnable class can be posted to a handler
 * and later run a static handler on a GATT, scan or profile executor.
 */
package com.dravanex.struct.blecenter.opera;

import android.bluetooth.BluetoothGatt;

/**
 * 按类型分派的内部任务
 */
public final class ActionRunnable implements Runnable {

    public final int type;

    public final Object target;

    public ActionRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        // The target must have the runtime type that its selector expects, or the cast throws
        // ClassCastException; any value outside 0 to 4 runs the broadcast timeout handler.
        switch (type) {
            case 0:
                BleProfileExecutor.handleGattTask((BluetoothGatt) this.target);
                break;
            case 1:
                BleScanExecutor.dispatchScanTimeout((BleScanExecutor) this.target);
                break;
            case 2:
                WristBleScanExecutor.runScanTimeout((WristBleScanExecutor) this.target);
                break;
            case 3:
                BaseProfileExecutor.doInspect((BaseProfileExecutor) this.target);
                break;
            case 4:
                BleProfileExecutor.handleConnectFail((BleProfileExecutor) this.target);
                break;
            default:
                BroadcastProfileExecutor.handleTimeout((BroadcastProfileExecutor) this.target);
                break;
        }
    }
}
