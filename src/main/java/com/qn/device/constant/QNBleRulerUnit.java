package com.qn.device.constant;

/**
 * Unit of a tape (ruler) reading: the tape's unit 0 is centimetres, anything else inches.
 */
public enum QNBleRulerUnit {
    QNBleRulerUnitCM,
    QNBleRulerUnitIN
}
