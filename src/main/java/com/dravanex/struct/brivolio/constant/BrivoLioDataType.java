package com.dravanex.struct.brivolio.constant;

/**
 * 测量数据类型 (byte 3 of a measure packet; STORAGE for stored records)
 */
public enum BrivoLioDataType {
    REAL_TIME_WEIGHT,
    MEASURING_FAT,
    FIRST_PHASE_END,
    MEASURE_END,
    SECOND_PHASE_END_BABY,
    SECOND_PHASE_END_ADULT,
    STORAGE
}
