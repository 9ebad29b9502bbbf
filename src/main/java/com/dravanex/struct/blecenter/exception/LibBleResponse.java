/*
 * Bluetooth-level failures in the 2000 range, one for each stage of talking to a device:
 * connecting, checking the device and whether it may interact yet, finding services and
 * characteristics, enabling notifications, writing and reading.
 */
package com.dravanex.struct.blecenter.exception;

public enum LibBleResponse implements LibResponse {
    /**
     * The codes run from 2001 upward in declaration order; keep them distinct from the other
     * response enums, because LibResponse.match compares codes only.
     */
    DEVICE_CONNECT_FAIL(2001, "Device connect fail"),
    DEVICE_NOT_ALLOW_INTERACT(2002, "Device does not allow interaction yet"),
    DEVICE_SERVICE_ABNORMAL(2003, "Device service abnormal"),
    DEVICE_CHARACTERISTIC_ABNORMAL(2004, "Device characteristic abnormal"),
    ENABLE_CHARACTERISTIC_FAIL(2005, "Enable characteristic fail"),
    WRITE_CHARACTERISTIC_FAIL(2006, "Write characteristic fail"),
    READ_CHARACTERISTIC_FAIL(2007, "Read characteristic fail"),
    ILLEGAL_DEVICE(2008, "Illegal device");

    public final int code;
    public final String description;

    LibBleResponse(int code, String description) {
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
     * JSON-like form, e.g. {"LibBleResponse": {"code":2001, "description": "Device connect
     * fail"}}.
     */
    @Override
    public String toString() {
        return "{" +
                "\"LibBleResponse\": {" +
                "\"code\":" + code +
                ", \"description\": \"" + description + '\"' +
                "}}";
    }
}
