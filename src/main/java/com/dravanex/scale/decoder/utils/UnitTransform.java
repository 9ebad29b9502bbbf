package com.dravanex.scale.decoder.utils;

/**
 * Unit codes of a broadcast scale's advertisement (1 kg, 2 lb, 3 jin, 4 st) and the scale's own
 * codes (1 kg, 2 lb, 4 jin, 8 st); another code is kg.
 */
public class UnitTransform {

    public static int bleToBroadcast(int unit) {
        switch (unit) {
            case 2:
                return 2;
            case 4:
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
                return 4;
            case 4:
                return 8;
            default:
                return 1;
        }
    }
}
