package com.dravanex.scale.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * This phone's id in the form of a MAC address, as ScaleBleUtils compares it with the octets a
 * broadcast scale advertises. Written from its callers.
 */
public class MacUtils {

    /**
     * The first twelve hex digits of ANDROID_ID (padded with 0 when shorter), upper case, as six
     * colon-separated octets: "1a2b3c4d5e6f7788" gives "1A:2B:3C:4D:5E:6F".
     */
    public static String getAndroidIdAsMac(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        StringBuilder hex = new StringBuilder(androidId == null ? "" : androidId.toUpperCase());
        while (hex.length() < 12) {
            hex.append('0');
        }
        StringBuilder mac = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) {
                mac.append(':');
            }
            mac.append(hex, i, i + 2);
        }
        return mac.toString();
    }
}
