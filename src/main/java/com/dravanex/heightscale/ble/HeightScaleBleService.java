package com.dravanex.heightscale.ble;

import android.content.Context;

import com.dravanex.heightscale.model.HeightDeviceInfo;
import com.dravanex.heightscale.model.HeightScaleWiFIInfo;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;
import com.qn.device.out.ResultDispatcher;

/**
 * Stand-in for a device service whose protocol the tree does not hold (the height scale); the app
 * never reaches it. It connects to nothing: starts and stops do nothing and every request answers
 * that it was not carried out.
 */
public class HeightScaleBleService {
    public static void start(Context context, BleScale bleScale, BleUser bleUser) {
    }

    public static void stop(Context context) {
    }

    public static void switchHeightScaleUser(Context context, BleUser bleUser) {
    }

    public static void setHeightScaleConfig(Context context, HeightDeviceInfo info) {
    }

    public static void getHeightScaleConfig(Context context, ResultDispatcher callback) {
    }

    public static void getHeightScaleWifiConfig(Context context, ResultDispatcher callback) {
    }

    public static void clearHeightScaleWifiConfig(Context context, ResultDispatcher callback) {
    }

    public static void resetHeightScale(Context context, ResultDispatcher callback) {
    }

    public static void scanWifi(Context context, ResultDispatcher callback) {
    }

    public static void startPairHeightScaleWifi(Context context, HeightScaleWiFIInfo wiFIInfo, ResultDispatcher callback) {
    }
}
