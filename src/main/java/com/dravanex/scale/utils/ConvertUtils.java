package com.dravanex.scale.utils;

/**
 * Byte conversions of the scale SDK that com.dravanex.struct.blecenter.utils.ConvertUtils lacks
 * (the rest stand there). Multi-byte values are big-endian, as in that class's twoByte2Int.
 */
public class ConvertUtils {

    /**
     * The bytes as one unsigned big-endian number: (0x01, 0x2C) gives 300.
     */
    public static int bytes2Int(byte... bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) + (b & 0xFF);
        }
        return value;
    }

    /**
     * The low length bytes of the value, big-endian: (300, 2) gives {0x01, 0x2C}.
     */
    public static byte[] long2Bytes(long value, int length) {
        byte[] bytes = new byte[length];
        for (int i = length - 1; i >= 0; i--) {
            bytes[i] = (byte) (value & 0xFF);
            value >>= 8;
        }
        return bytes;
    }
}
