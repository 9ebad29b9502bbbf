package com.dravanex.scale.decoder.utils;

/**
 * Unit codes of a broadcast scale's advertisement (1 kg, 2 lb, 3 st, 4 st:lb: the SDK's units 0 to 3,
 * as QNBleBroadcastDevice reads them) and the scale's own codes (1 kg, 2 lb, 16 st, 8 st:lb);
 * another code is kg.
 */
public class UnitTransform {

    public static int bleToBroadcast(int unit) {
        switch (unit) {
            case 2:
                return 2;
            case 16:
                return 3;
            case 8:
                return 4;
            default:
                return 1;
        }
    }

    public static int broadcastToBle(int unit) {
        switch (unit) {
            case 2:
                return 2;
            case 3:
                return 16;
            case 4:
                return 8;
            default:
                return 1;
        }
    }
}
