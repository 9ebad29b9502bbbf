/*
 * Base for a device's protocol flow. It keeps the context, executor, decoder, device and operation
 * it was built with, while subclasses decode incoming BLE data in decodeBle and, optionally,
 * broadcasts in decodeBroadcast. Delayed work goes through postDelayed so that release can cancel
 * whatever is still pending on the main handler; call release when the flow ends.
 */
package com.dravanex.struct.blecenter.abstraction;

import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.dravanex.struct.blecenter.base.BaseDevice;
import com.dravanex.struct.blecenter.constant.ModuleTag;
import com.dravanex.struct.blecenter.model.Operation;
import com.dravanex.struct.blecenter.opera.BaseProfileExecutor;
import com.dravanex.struct.blecenter.opera.BleOperator;
import com.dravanex.struct.blecenter.opera.BleProfileExecutor;

import java.util.ArrayList;
import java.util.UUID;

/**
 * A device's protocol flow: decodes what its executor receives and queues the answers on it.
 */
public abstract class FlowControl implements ExtendTag {
    public Context mContext;
    public BaseProfileExecutor mProfileExecutor;
    public Decoder mDecoder;
    public BaseDevice mDevice;
    public Operation mOperation;
    // Delayed runnables still pending, removed from the main handler on release.
    public final ArrayList<Runnable> delayedRunnables = new ArrayList<>();

    public FlowControl(Context context, BaseProfileExecutor profileExecutor, Decoder decoder, BaseDevice device, Operation operation) {
        mContext = context;
        mProfileExecutor = profileExecutor;
        mDecoder = decoder;
        mDevice = device;
        mOperation = operation;
    }

    public abstract DeviceManager getDeviceManager();

    public abstract void decodeBle(int[] data, UUID uuid);

    public void decodeBroadcast(ScanResult result) {
    }

    public void doBeforeDisconnect() {
    }

    /**
     * Precondition: the executor must be a BleProfileExecutor, or the cast throws.
     */
    public BleProfileExecutor getExactProfileExecutor() {
        return (BleProfileExecutor) mProfileExecutor;
    }

    @Override
    public ModuleTag getModuleTag() {
        // Delegates to the device manager, so a flow logs under the same tag as its manager.
        return getDeviceManager().getModuleTag();
    }

    public void postDelayed(Runnable runnable, long delay) {
        // Recorded before it is posted, so a release made right after this call still finds and
        // cancels it.
        synchronized (delayedRunnables) {
            delayedRunnables.add(runnable);
        }
        BleOperator.postDelayedMainHandler(runnable, delay);
    }

    public void release() {
        synchronized (delayedRunnables) {
            // Runnables that have already run are still in the list; removing them from the
            // handler again does nothing.
            for (Runnable runnable : delayedRunnables) {
                BleOperator.removeCallbacksMainHandler(runnable);
            }
            delayedRunnables.clear();
        }
    }
}
