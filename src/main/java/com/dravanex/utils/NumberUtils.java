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
}
