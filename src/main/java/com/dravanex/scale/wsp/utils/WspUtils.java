package com.dravanex.scale.wsp.utils;

public class WspUtils {

    /**
     * Whether the text is a latitude or longitude in decimal degrees, -180 to 180.
     */
    public static boolean isLatOrLong(String value) {
        try {
            double degrees = Double.parseDouble(value);
            return degrees >= -180 && degrees <= 180;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
