package com.dravanex.struct.brivolio.constant;

/**
 * 用户类型 (hold-baby scales)
 */
public enum SlimUserType {
    NORMAL(0x00),
    PREGNANT(0x01);

    public final int code;

    SlimUserType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Inverse of code; any byte not listed yields NORMAL.
     */
    public static SlimUserType createByByte(int value) {
        for (SlimUserType item : values()) {
            if (item.code == value) {
                return item;
            }
        }
        return NORMAL;
    }
}
