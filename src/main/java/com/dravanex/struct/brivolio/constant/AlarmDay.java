package com.dravanex.struct.brivolio.constant;

/**
 * Alarm weekday of the slim-scale feature config, or NO_CHANGE to keep the scale's setting.
 * Written from its callers (QNSlimDeviceConfig.generateBleAlarmDays).
 */
public enum AlarmDay {
    NO_CHANGE,
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY,
    SUNDAY
}
