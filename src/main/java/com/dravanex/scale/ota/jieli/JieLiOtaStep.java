package com.dravanex.scale.ota.jieli;

/**
 * The step of a JieLi firmware update: the JieLi OTA library reports progress with type 0 while
 * it sends the loader (FIRST) and 1 while it sends the firmware (SECOND).
 */
public enum JieLiOtaStep {
    NONE(-1),
    FIRST(0),
    SECOND(1);

    private final int value;

    JieLiOtaStep(int value) {
        this.value = value;
    }

    /**
     * The step of a JieLi progress type; NONE for any other value.
     */
    public static JieLiOtaStep createByValue(int value) {
        for (JieLiOtaStep step : values()) {
            if (step.value == value) {
                return step;
            }
        }
        return NONE;
    }
}
