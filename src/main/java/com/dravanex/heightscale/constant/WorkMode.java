package com.dravanex.heightscale.constant;

/**
 * What a height scale measures: height and weight only (1) or body fat as well (2), the same
 * codes the decoder stores as the data's height mode.
 */
public enum WorkMode {
    HEIGHT(1),
    FAT(2);

    private final int code;

    WorkMode(int code) {
        this.code = code;
    }

    /**
     * The mode of a byte from the scale; null for a byte that names none.
     */
    public static WorkMode createWorkMode(byte b) {
        for (WorkMode mode : values()) {
            if (mode.code == b) {
                return mode;
            }
        }
        return null;
    }
}
