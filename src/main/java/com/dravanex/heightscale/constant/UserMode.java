package com.dravanex.heightscale.constant;

/**
 * How a height scale is used, as the byte it sends and is sent in the config command (0x17).
 * NO_CHANGE (0xFF on the wire) asks the scale to keep its mode.
 */
public enum UserMode {
    NO_CHANGE(-1),
    FAMILY(1),
    BUSINESS(2),
    BAR_CODE(3);

    private final int code;

    UserMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The mode of a byte from the scale; null for a byte that names none.
     */
    public static UserMode createUserMode(byte b) {
        for (UserMode mode : values()) {
            if ((byte) mode.code == b) {
                return mode;
            }
        }
        return null;
    }
}
