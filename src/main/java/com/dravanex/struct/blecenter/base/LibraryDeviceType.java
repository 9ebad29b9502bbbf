/*
 * Device kinds the library can classify; UNKNOWN fails BaseDevice.checkValid.
 */
package com.dravanex.struct.blecenter.base;

/**
 * 库能识别的设备类型
 */
public enum LibraryDeviceType {
    UNKNOWN,
    SLIM_SCALE
}
