package com.dravanex.struct.blecenter.constant;

/**
 * 秤屏状态 (advertisement status byte, offset 3): the same four states, in the same byte values,
 * as QNBleDevice.parseScreenState reads from a scale's advertisement.
 */
public enum ScreenState {
    OPEN,
    CLOSE,
    NEW_MODE_OPEN,
    NEW_MODE_CLOSE;

    /**
     * 0 OPEN, 1 CLOSE, 2 NEW_MODE_OPEN, 3 NEW_MODE_CLOSE; any other value gives OPEN, as in
     * QNBleDevice.parseScreenState.
     */
    public static ScreenState createByByte(int value) {
        return value >= 0 && value < values().length ? values()[value] : OPEN;
    }
}
