package com.qn.device.constant;

/**
 * Body shape of a user. The codes are the plugin's shape argument: 1 to 4 for the shapes, 0 for
 * none.
 */
public enum UserShape {
    SHAPE_NONE(0),
    SHAPE_SLIM(1),
    SHAPE_NORMAL(2),
    SHAPE_STRONG(3),
    SHAPE_PLIM(4);

    private final int code;

    UserShape(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
