package com.qn.device.out;

/**
 * Settings for a kitchen scale connection.
 */
public class QNBleKitchenConfig {
}
