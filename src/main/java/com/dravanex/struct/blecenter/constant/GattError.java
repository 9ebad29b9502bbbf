/*
 * Maps a numeric GATT connection status to a readable label for logs; codes not listed fall back
 * to their decimal number.
 */
package com.dravanex.struct.blecenter.constant;

/**
 * GATT 连接错误码说明
 */
public final class GattError {

    public static String parseConnectionError(int error) {
        switch (error) {
            case 0x00:
                return "SUCCESS";
            case 0x01:
                return "GATT CONN L2C FAILURE";
            case 0x08:
                return "GATT CONN TIMEOUT";
            case 0x13:
                return "GATT CONN TERMINATE PEER USER";
            case 0x16:
                return "GATT CONN TERMINATE LOCAL HOST";
            case 0x3E:
                return "GATT CONN FAIL ESTABLISH";
            case 0x22:
                return "GATT CONN LMP TIMEOUT";
            case 0x0100:
                return "GATT CONN CANCEL ";
            case 0x0085:
                return "GATT ERROR";
            default:
                // Example: status 133 is 0x85 and gives "GATT ERROR", while 5 gives "UNKNOWN (5)",
                // printed in decimal rather than hex.
                return "UNKNOWN (" + error + ")";
        }
    }

    /**
     * The private constructor keeps this class a holder of the static lookup alone.
     */
    private GattError() {
    }
}
