package com.qn.device.constant;

/**
 * Buzzer setting sent to a scale that supports one. DEFAULT leaves the scale's setting alone.
 */
public enum QNBuzzerMode {
    DEFAULT,
    CLOSE,
    OPEN
}
