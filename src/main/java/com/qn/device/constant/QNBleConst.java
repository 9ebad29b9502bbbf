package com.qn.device.constant;

import java.util.UUID;

/**
 * BLE constants used by the plugin.
 */
public class QNBleConst {
    /**
     * The standard Client Characteristic Configuration descriptor (0x2902), written to enable
     * notifications.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
