package com.dravanex.scale.measure.ble;

import android.content.Context;

import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;

/**
 * Stand-in for a device service whose protocol the tree does not hold (the SDK's own GATT
 * connection to a scale); the app never reaches it. It connects to nothing: starts and stops do
 * nothing and every request answers that it was not carried out.
 */
public class ScaleBleService {
    public static void start(Context context, BleScale bleScale, BleUser bleUser) {
    }

    public static void stop(Context context) {
    }

    public static boolean setMeasureFatMode(Context context, boolean isOpen) {
        return false;
    }
}
