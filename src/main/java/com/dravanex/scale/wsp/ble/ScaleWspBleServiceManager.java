package com.dravanex.scale.wsp.ble;

import android.content.Context;

import com.dravanex.scale.model.EightResistanceData;

/**
 * Stand-in for a device service whose protocol the tree does not hold (the Wi-Fi scale); the app
 * never reaches it. It connects to nothing: starts and stops do nothing and every request answers
 * that it was not carried out.
 */
public class ScaleWspBleServiceManager {
    private static ScaleWspBleServiceManager instance;

    public static synchronized ScaleWspBleServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScaleWspBleServiceManager();
        }
        return instance;
    }

    public void offerOverwriteResistanceData(EightResistanceData data, String time) {
    }
}
