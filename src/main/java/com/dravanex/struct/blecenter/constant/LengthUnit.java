/*
 * Unit codes exchanged over BLE: single-bit values for each unit, 0xFF meaning the unit is left
 * unchanged, and a decoder from a byte to a unit.
 */
package com.dravanex.struct.blecenter.constant;

/**
 * 长度单位类
 */
public enum LengthUnit {
    NO_CHANGE(0xFF),

    CM(0X01),

    FT_IN(0X02),

    IN(0X04),

    FT(0X08);

    public final int code;

    LengthUnit(int code) {
        this.code = code;
    }

    public int getBleCode() {
        return code;
    }

    public static LengthUnit createByByte(int byteUnit) {
        switch (byteUnit) {
            case 0x01:
                return CM;
            case 0x02:
                return FT_IN;
            case 0x04:
                return IN;
            case 0x08:
                return FT;
            case 0xFF:
                return NO_CHANGE;
            // Any other byte, for example 0x03 or 0x00, falls back to CM.
            default:
                return CM;
        }
    }
}
