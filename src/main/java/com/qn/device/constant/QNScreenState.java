package com.qn.device.constant;

/**
 * Screen state a scale advertises. The codes are the advertised byte that
 * QNBleDevice.parseScreenState reads (0 to 3); QNBleDevice parcels the ordinal, so the order
 * follows the codes.
 */
public enum QNScreenState {
    OPEN(0),
    CLOSE(1),
    NEW_MODE_OPEN(2),
    NEW_MODE_CLOSE(3);

    private final int code;

    QNScreenState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
