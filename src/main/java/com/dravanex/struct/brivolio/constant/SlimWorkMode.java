/*
 * Two-way mapping between the scale's work-mode byte and normal or baby mode.
 * BrivoLioInfo.getWorkMode reads it from scaleStatus; for example, 0x01 decodes to BABY_MODE.
 */
package com.dravanex.struct.brivolio.constant;

/**
 * 秤的工作模式
 */
public enum SlimWorkMode {
    NORMAL_MODE(0x00),
    BABY_MODE(0x01);

    public final int code;

    SlimWorkMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Inverse of code; any byte not listed yields NORMAL_MODE.
     */
    public static SlimWorkMode createByByte(int value) {
        for (SlimWorkMode item : values()) {
            if (item.code == value) {
                return item;
            }
        }
        return NORMAL_MODE;
    }
}
