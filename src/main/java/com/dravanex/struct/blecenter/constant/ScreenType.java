package com.dravanex.struct.blecenter.constant;

/**
 * 秤屏类型 (bit 0 of the advertisement function byte): 0 the default display, 1 an 18888 screen
 */
public enum ScreenType {
    DISPLAY_DEFAULT,
    DISPLAY_18888_1;

    public static ScreenType createByByte(int value) {
        return value == 0 ? DISPLAY_DEFAULT : DISPLAY_18888_1;
    }
}
