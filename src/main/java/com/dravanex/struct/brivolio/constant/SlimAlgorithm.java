package com.dravanex.struct.brivolio.constant;

/**
 * 用户算法; hold-baby scales take only WEIGHT_ALGORITHM.
 */
public enum SlimAlgorithm {
    WEIGHT_ALGORITHM(0),
    BODY_FAT_ALGORITHM(1);

    public final int code;

    SlimAlgorithm(int code) {
        this.code = code;
    }

    /**
     * Any other value yields BODY_FAT_ALGORITHM.
     */
    public static SlimAlgorithm createByInt(int value) {
        return value == WEIGHT_ALGORITHM.code ? WEIGHT_ALGORITHM : BODY_FAT_ALGORITHM;
    }

    /**
     * The byte sent to the scale: 0 weight only, 1 body fat, 2 body fat for an athlete.
     */
    public int getScaleCode(boolean athlete) {
        if (this == WEIGHT_ALGORITHM) {
            return 0x00;
        }
        return athlete ? 0x02 : 0x01;
    }
}
