/*
 * General results: SUCCESS with code 0, which LibResponse.isSuccess tests every response against,
 * plus timeout, invalid-parameter and not-initialised codes in the 1000 range.
 */
package com.dravanex.struct.blecenter.exception;

public enum LibCommonResponse implements LibResponse {
    SUCCESS(0, "Success"),
    TIMEOUT(1001, "Timeout"),
    PARAMETER_INVALID(1002, "Parameter invalid"),
    NOT_INITIALIZED_BLE_CENTER(1003, "Ble center is not initialized");

    public final int code;
    public final String description;

    LibCommonResponse(int code, String description) {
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
     * Same JSON-like layout as the other response enums, under the key LibCommonResponse.
     */
    @Override
    public String toString() {
        return "{" +
                "\"LibCommonResponse\": {" +
                "\"code\":" + code +
                ", \"description\": \"" + description + '\"' +
                "}}";
    }
}
