package com.qn.device.constant;

/**
 * Display module of a scale: SIMPLE for the 18888 screen, DEFAULT otherwise. QNBleDevice parcels
 * the ordinal.
 */
public enum QNDisplayModuleType {
    DEFAULT,
    SIMPLE
}
