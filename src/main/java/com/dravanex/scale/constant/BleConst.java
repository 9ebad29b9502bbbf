package com.dravanex.scale.constant;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * GATT ids of the vendor's scales, as the qn_sdk plugin looks them up: the ffe0 service (read
 * ffe1, write ffe3, and the ble reader ffe2 and writer ffe4) and the fff0 service (read fff1,
 * write fff2). The battery level is the standard Bluetooth one (2a19).
 */
public class BleConst {
    public static final UUID UUID_IBT_SERVICES = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_IBT_READ = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_IBT_WRITE = UUID.fromString("0000ffe3-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_IBT_BLE_READER = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_IBT_BLE_WRITER = UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb");

    public static final UUID UUID_IBT_SERVICES_1 = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_IBT_READ_1 = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_IBT_WRITE_1 = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

    /**
     * Service ids of the Calmotion and Ali scales, as ScaleBleUtils looks them up. The tree holds
     * no value: each stands in as an id that no device advertises (see README "Stand-ins").
     */
    public static final UUID UUID_CALMOTION_SERVICES = new UUID(0L, 0x301L);
    public static final UUID UUID_ALI_SERVICES = new UUID(0L, 0x302L);

    public static final UUID UUID_BATTERY_INFO_READER = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

    /**
     * Internal models of the SEB scales that advertise as "QN-Scale". The tree holds none, so
     * the list is empty.
     */
    public static final List<String> SEB_INTERNAL_MODEL_LIST = new ArrayList<>();
}
