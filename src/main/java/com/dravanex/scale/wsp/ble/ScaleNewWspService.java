package com.dravanex.scale.wsp.ble;

import android.content.Context;

import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;

import java.util.List;

/**
 * Stand-in for a device service whose protocol the tree does not hold (the new-protocol Wi-Fi
 * scale); the app never reaches it. It connects to nothing: starts and stops do nothing and every
 * request answers that it was not carried out.
 */
public class ScaleNewWspService {
    public static void start(Context context, BleScale bleScale, BleUser bleUser) {
    }

    public static void stop(Context context) {
    }

    public static boolean deleteUser(Context context, List<Integer> users) {
        return false;
    }

    public static boolean identifyWeight(Context context, double weight) {
        return false;
    }
}
