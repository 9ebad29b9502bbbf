package com.dravanex.qnble.constant;

/**
 * The length unit a scale shows, by the bit a height scale uses for it in its unit list (0x16):
 * cm 1, ft:in 2, in 4, ft 8.
 */
public enum LengthEnum {
    CM(1),
    FT_IN(2),
    IN(4),
    FT(8);

    private final int code;

    LengthEnum(int code) {
        this.code = code;
    }

    /**
     * The unit of a byte from the scale; null for a byte that names none.
     */
    public static LengthEnum createByByte(byte b) {
        for (LengthEnum unit : values()) {
            if (unit.code == b) {
                return unit;
            }
        }
        return null;
    }
}
