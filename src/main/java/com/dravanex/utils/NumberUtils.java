package com.dravanex.utils;

import java.util.Locale;

public class NumberUtils {

    /**
     * The value rounded half-up to precision decimals and shown with exactly that many, with '.' as
     * the separator: (11.0286, 2) gives "11.03".
     */
    public static String getPrecisionShow(double value, int precision) {
        return String.format(Locale.US, "%." + precision + "f", value);
    }

    /**
     * The value with one decimal, as getPrecisionShow(value, 1): 1.25 gives "1.3".
     */
    public static String getOnePrecision(double value) {
        return getPrecisionShow(value, 1);
    }

    /**
     * The float's own shortest decimal text, so widening it keeps that value: 0.1f gives "0.1".
     */
    public static String format(float value) {
        return String.valueOf(value);
    }
}
