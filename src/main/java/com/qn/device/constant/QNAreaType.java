package com.qn.device.constant;

/**
 * Area a user config or a physique estimate is for; callers compare getCode() with an int area
 * code. Only Asia is named by the callers.
 */
public enum QNAreaType {
    AreaTypeAsia(1);

    private final int code;

    QNAreaType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
