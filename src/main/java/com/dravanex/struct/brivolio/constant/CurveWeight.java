package com.dravanex.struct.brivolio.constant;

/**
 * 曲线体重取值: the day's first or last weight
 */
public enum CurveWeight {
    FIRST(0x00),
    LAST(0x01);

    public final int code;

    CurveWeight(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Inverse of code; any byte not listed yields LAST.
     */
    public static CurveWeight createByByte(int value) {
        for (CurveWeight item : values()) {
            if (item.code == value) {
                return item;
            }
        }
        return LAST;
    }
}
