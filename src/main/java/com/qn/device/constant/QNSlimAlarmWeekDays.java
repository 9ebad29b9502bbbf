package com.qn.device.constant;

/**
 * Alarm weekday for a slim scale. QNSlimDeviceConfig parcels the ordinal.
 */
public enum QNSlimAlarmWeekDays {
    QNSlimAlarmWeekDayMonday,
    QNSlimAlarmWeekDayTuesday,
    QNSlimAlarmWeekDayWednesday,
    QNSlimAlarmWeekDayThursday,
    QNSlimAlarmWeekDayFriday,
    QNSlimAlarmWeekDaySaturday,
    QNSlimAlarmWeekDaySunday
}
