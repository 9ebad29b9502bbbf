package com.dravanex.scale.measure.broadcast;

import android.content.Context;

import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;

/**
 * Stand-in for a device service whose protocol the tree does not hold (broadcast scales); the app
 * never reaches it. It connects to nothing: starts and stops do nothing and every request answers
 * that it was not carried out.
 */
public class ScaleBroadcastService {
    public static void start(Context context, BleScale bleScale, BleUser bleUser, boolean isNotCheckGps) {
    }

    public static void stop(Context context) {
    }
}
