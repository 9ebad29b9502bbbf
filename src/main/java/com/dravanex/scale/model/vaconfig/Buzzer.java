package com.dravanex.scale.model.vaconfig;

/**
 * The buzzer setting sent to a VA scale, as a 2-bit code of its config byte (see
 * VaScaleConfig.buildSendCmd). The tree does not hold the scale's codes; NO_SET is 0, leaving
 * the buzzer as it is, and the others follow in order.
 */
public enum Buzzer {
    NO_SET(0),
    ENABLE(1),
    DISABLE(2);

    private final int code;

    Buzzer(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
