package com.dravanex.scale.measure.ble;

import android.content.Context;

import com.dravanex.scale.model.BleScale;

/**
 * Stand-in for a device service whose protocol the tree does not hold (the kitchen scale); the app
 * never reaches it. It connects to nothing: starts and stops do nothing and every request answers
 * that it was not carried out.
 */
public class ScaleFoodietManager {
    private static ScaleFoodietManager instance;

    public static synchronized ScaleFoodietManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScaleFoodietManager();
        }
        return instance;
    }

    public void startConnect(BleScale bleScale) {
    }

    public void stopConnect() {
    }
}
