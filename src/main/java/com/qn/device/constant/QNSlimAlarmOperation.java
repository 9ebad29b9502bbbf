package com.qn.device.constant;

/**
 * Alarm change for a slim scale. QNSlimDeviceConfig parcels the ordinal.
 */
public enum QNSlimAlarmOperation {
    QNSlimAlarmOperationNoModify,
    QNSlimAlarmOperationSetDays
}
