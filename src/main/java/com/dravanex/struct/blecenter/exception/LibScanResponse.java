/*
 * Scan-stage results in the 3000 range: Bluetooth off or unsupported, each runtime permission that
 * can be refused, location services turned off, and a scan that found no device.
 */
package com.dravanex.struct.blecenter.exception;

public enum LibScanResponse implements LibResponse {
    /**
     * Codes run from 3001 to 3011 in declaration order; a new entry needs a code no other response
     * enum uses, since LibResponse.match looks only at the code.
     */
    BLUETOOTH_TURN_OFF(3001, "Bluetooth is turned off"),
    BLUETOOTH_SCAN_DENIED(3002, "BLUETOOTH_SCAN permission denied"),
    BLUETOOTH_CONNECT_DENIED(3003, "BLUETOOTH_CONNECT permission denied"),
    BLUETOOTH_ADVERTISE_DENIED(3004, "BLUETOOTH_ADVERTISE permission denied"),
    BLUETOOTH_DENIED(3005, "BLUETOOTH permission denied"),
    BLUETOOTH_ADMIN_DENIED(3006, "BLUETOOTH_ADMIN permission denied"),
    LOCATION_TURN_OFF(3007, "Location service is turned off"),
    ACCESS_COARSE_LOCATION_DENIED(3008, "ACCESS_COARSE_LOCATION permission denied"),
    ACCESS_FINE_LOCATION_DENIED(3009, "ACCESS_FINE_LOCATION permission denied"),
    DEVICE_NOT_SUPPORT_BLUETOOTH(3010, "Device does not support bluetooth"),
    CAN_NOT_FOUND_ANY_DEVICE(3011, "Can not found any device");

    public final int code;
    public final String description;

    LibScanResponse(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * JSON-like form, e.g. {"LibScanResponse": {"code":3001, "description": "Bluetooth is turned
     * off"}}.
     */
    @Override
    public String toString() {
        return "{" +
                "\"LibScanResponse\": {" +
                "\"code\":" + code +
                ", \"description\": \"" + description + '\"' +
                "}}";
    }
}
