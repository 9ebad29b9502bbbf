package com.dravanex.struct.brivolio.constant;

/**
 * 减重天数规则: days counted up by the scale or fixed
 */
public enum WeightDayControlRule {
    INCREASE_AUTO(0x00),
    FIXED(0x01);

    public final int code;

    WeightDayControlRule(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Inverse of code; any byte not listed yields INCREASE_AUTO.
     */
    public static WeightDayControlRule createByByte(int value) {
        for (WeightDayControlRule item : values()) {
            if (item.code == value) {
                return item;
            }
        }
        return INCREASE_AUTO;
    }
}
