package com.dravanex.qnble.constant;

/**
 * The weight unit a scale shows, by the bit a height scale uses for it in its unit list (0x16):
 * kg 1, lb 2, jin 4, st:lb 8.
 */
public enum WeightUnitEnum {
    KG(1),
    LB(2),
    JIN(4),
    ST_LB(8);

    private final int code;

    WeightUnitEnum(int code) {
        this.code = code;
    }

    /**
     * The unit of a byte from the scale; null for a byte that names none.
     */
    public static WeightUnitEnum createByByte(byte b) {
        for (WeightUnitEnum unit : values()) {
            if (unit.code == b) {
                return unit;
            }
        }
        return null;
    }
}
