package com.dravanex.tape.ble;

import android.content.Context;

import com.dravanex.tape.model.TapeUser;

/**
 * Stand-in for a device service whose protocol the tree does not hold (the tape measure); the app
 * never reaches it. It connects to nothing: starts and stops do nothing and every request answers
 * that it was not carried out.
 */
public class TapeBleService {
    public static void start(Context context, TapeUser tapeUser) {
    }

    public static void stop(Context context) {
    }
}
