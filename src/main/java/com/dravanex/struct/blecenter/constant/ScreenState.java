package com.dravanex.struct.blecenter.constant;

/**
 * 秤屏状态 (advertisement status byte)
 */
public enum ScreenState {
    OFF,
    ON;

    public static ScreenState createByByte(int value) {
        return value == 0 ? OFF : ON;
    }
}
