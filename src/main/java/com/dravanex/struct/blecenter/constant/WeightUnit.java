package com.dravanex.struct.blecenter.constant;

/**
 * 重量单位; the BLE codes are single bits, as in LengthUnit.
 */
public enum WeightUnit {
    KG(0x01),
    LB(0x02),
    JIN(0x04),
    ST_LB(0x08),
    ST(0x10);

    public final int code;

    WeightUnit(int code) {
        this.code = code;
    }

    public int getBleCode() {
        return code;
    }
}
