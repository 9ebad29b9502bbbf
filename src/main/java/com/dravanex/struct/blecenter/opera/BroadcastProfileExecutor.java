/*
 * Treats a device as connected for as long as its advertisements keep arriving. connect starts the
 * shared scan and arms a 5-second timeout, applyBroadcast re-arms it and passes valid results to
 * the flow controller for decoding, and the timeout calls disconnect. A static count of connected
 * instances, changed under the class lock, decides when disconnect may stop the shared scan.
 */
package com.dravanex.struct.blecenter.opera;

import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.dravanex.struct.blecenter.abstraction.FlowControl;
import com.dravanex.struct.blecenter.base.BaseDevice;
import com.dravanex.struct.blecenter.base.BleCenterLogger;
import com.dravanex.struct.blecenter.model.Operation;
import com.dravanex.struct.blecenter.utils.ConvertUtils;
import com.dravanex.struct.blecenter.utils.ScanResultUtil;

public abstract class BroadcastProfileExecutor<T extends FlowControl> extends BaseProfileExecutor<T> {

    public Runnable timeoutCallback = this::onBroadcastTimeout;

    /**
     * Incremented in connect only on the first connect and decremented in release only while
     * isConnected is still true.
     */
    private static int sConnectedCount = 0;

    public BroadcastProfileExecutor(Context context, BaseDevice baseDevice, Operation operation) {
        super(context, baseDevice, operation);
    }

    /**
     * Entry point for ActionRunnable's default type.
     */
    public static void handleTimeout(BroadcastProfileExecutor executor) {
        executor.onBroadcastTimeout();
    }

    private void onBroadcastTimeout() {
        BleCenterLogger.logE(getModuleTag(), "BroadcastDevice timeoutCallback");
        disconnect();
    }

    public void applyBroadcast(ScanResult result) {
        BleOperator.removeCallbacksMainHandler(timeoutCallback);
        // Removing before posting keeps one pending timeout. For example, broadcasts every 2 s
        // keep pushing the deadline forward, while a 5 s gap triggers disconnect.
        BleOperator.postDelayedMainHandler(timeoutCallback, 5000);
        if (mFlowController != null && ScanResultUtil.isValid(result)) {
            // Holds the raw bytes of the whole scan record; when they are empty, nothing is
            // decoded.
            byte[] manufacturerDataBytes = result.getScanRecord().getBytes();
            if (!ConvertUtils.isEmpty(manufacturerDataBytes)) {
                BleCenterLogger.logI(getModuleTag(), "收到 " + ConvertUtils.bytes2HexString(manufacturerDataBytes));
                this.mFlowController.decodeBroadcast(result);
            }
        }
    }

    @Override
    public void connect() {
        // Counts this executor only once, but repeated connect calls still notify the manager,
        // request a scan and post another timeout.
        if (!isConnected) {
            synchronized (BroadcastProfileExecutor.class) {
                sConnectedCount++;
            }
        }
        isConnected = true;
        if (getManager() != null) {
            getManager().onConnected(mTargetBaseDevice);
        }
        // The returned LibResponse is not checked here; a failed permission check leaves only the
        // timeout running.
        BleOperator.startScan();
        BleOperator.postDelayedMainHandler(timeoutCallback, 5000);
    }

    @Override
    public void disconnect() {
        // Manager notification and release happen only once. stopScan runs only when no other
        // broadcast executor is still connected to the shared scanner.
        if (isConnected) {
            BleOperator.removeCallbacksMainHandler(timeoutCallback);
            if (getManager() != null) {
                getManager().onDisconnected(mTargetBaseDevice);
            }
            // release decrements the count and clears isConnected, so later disconnect calls skip
            // this block.
            release();
        }
        boolean noneConnected;
        synchronized (BroadcastProfileExecutor.class) {
            noneConnected = sConnectedCount == 0;
        }
        // The count is read after release, so this executor's own decrement is already included.
        if (noneConnected) {
            BleOperator.stopScan();
        }
    }

    @Override
    public void onBleSwitchOff() {
        this.disconnect();
    }

    public T getExactFlowControl() {
        return mFlowController;
    }

    @Override
    public void release() {
        super.release();
        // isConnected is still set here because super.release does not change it, so the decrement
        // matches the increment made in connect.
        if (isConnected) {
            synchronized (BroadcastProfileExecutor.class) {
                sConnectedCount--;
            }
        }
        isConnected = false;
    }

}
