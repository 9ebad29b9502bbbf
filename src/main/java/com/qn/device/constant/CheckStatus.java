package com.qn.device.constant;

/**
 * Result of an SDK call, handed to a QNResultCallback as getCode() and getMsg(). OK is 0, which
 * the plugin and its callbacks test for success; every error is non-zero. Error codes sit in the
 * thousands, grouped by what failed, so that ERROR_BLE_CONNECT_OVERTIME cannot be mistaken for a
 * BLE library error code in QNBleConnectionChangeListener.onConnectError.
 */
public enum CheckStatus {
    OK(0, "OK"),

    // SDK initialisation and licence
    ERROR_NOT_INIT_SDK(1101, "SDK is not initialised"),
    ERROR_INVALIDATE_APP_ID(1102, "Invalid appId"),
    ERROR_PACKAGE_NAME(1103, "Package name does not match the configuration"),
    ERROR_INIT_FILE(1104, "Configuration file cannot be parsed"),
    ERROR_FIRST_DATA_FILE_URI(1105, "Configuration file is missing or empty"),

    // Bluetooth and system
    ERROR_BLUETOOTH_UNSUPPORTED(1201, "Bluetooth BLE is not supported"),
    ERROR_BLUETOOTH_CLOSED(1202, "Bluetooth is off"),
    ERROR_LOCATION_PERMISSION(1203, "Location permission is missing"),
    ERROR_BLE_CONNECT_OVERTIME(1204, "Connection timed out"),

    // Arguments and listeners
    ERROR_ILLEGAL_ARGUMENT(1301, "Illegal argument"),
    ERROR_MISS_DATA_LISTENER(1302, "Data listener is not set"),
    ERROR_MISS_DISCOVERY_LISTENER(1303, "Discovery listener is not set"),

    // Device
    ERROR_DEVICE_TYPE(1401, "Wrong device type"),
    ERROR_DEVICE_NOSUPPORT_FUNCTION(1402, "Device does not support this function"),
    ERROR_REGISTER_DEVICE(1403, "Device registration failed"),
    ERROR_NOCOMPLETE_MEASURE(1404, "Measurement is not complete"),
    ERROR_NOSUPPORT_MODIFY(1405, "Device does not support this change"),
    ERROR_WIFI_PARAMS(1406, "Wrong WiFi parameters"),

    // User
    ERROR_USER_ID_EMPTY(1501, "User id is empty"),
    ERROR_USER_GENDER(1502, "Wrong user gender"),
    ERROR_USER_BIRTHDAY(1503, "Wrong user birthday"),
    ERROR_USER_ATHLETE_TYPE(1504, "Wrong user athlete type"),
    ERROR_USER_SHAPE_GOAL_TYPE(1505, "User shape and goal match no algorithm"),
    ERROR_USER_SECRET(1506, "Wrong user secret"),
    ERROR_USER_INDEX(1507, "Wrong user index"),
    ERROR_WSP_USER_SECRET(1508, "Wrong WSP user secret"),
    ERROR_WSP_USER_INDEX(1509, "Wrong WSP user index"),

    // Data coding and validation
    ERROR_CODER(1601, "Share code cannot be decoded"),
    ERROR_CODER_INVALID(1602, "Share code is invalid"),
    SHOULD_ENABLE_RES_ENCRYPT(1603, "Resistance encryption is not enabled"),
    INVALIDATE_HMAC(1604, "Invalid hmac"),
    DATA_VALIDATION_FAILED(1605, "Data validation failed");

    private final int code;
    private final String msg;

    CheckStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
