package com.dravanex.heightscale.constant;

/**
 * The measuring mode of a stored height-scale record, from the same byte as its height mode:
 * height and weight only (1) or body fat as well (2).
 */
public enum StorageMeaMode {
    HEIGHT(1),
    FAT(2);

    private final int code;

    StorageMeaMode(int code) {
        this.code = code;
    }

    /**
     * The mode of a byte from the scale; null for a byte that names none.
     */
    public static StorageMeaMode createStorageMeaMode(byte b) {
        for (StorageMeaMode mode : values()) {
            if (mode.code == b) {
                return mode;
            }
        }
        return null;
    }
}
