package com.qn.device.constant;

/**
 * System Bluetooth state. QNBleApi.getCurSystemBleState returns ordinal(), and the plugin maps the
 * same constants to the codes 0 to 5, so the declaration order is part of the result: do not
 * reorder or insert constants. "Unauthiorized" is the spelling the callers use.
 */
public enum QNBLEState {
    Unknown,
    setting,
    Unsupported,
    Unauthiorized,
    PoweredOff,
    PoweredOn
}
