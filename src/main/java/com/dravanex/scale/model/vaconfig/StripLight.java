package com.dravanex.scale.model.vaconfig;

/**
 * The strip light setting sent to a VA scale, as a 2-bit code of its config byte (see
 * VaScaleConfig.buildSendCmd). NO_CHANGE (0) leaves the light as it is.
 */
public enum StripLight {
    NO_CHANGE(0);

    private final int code;

    StripLight(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
