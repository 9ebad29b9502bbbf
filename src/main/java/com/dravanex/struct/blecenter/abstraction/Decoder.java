package com.dravanex.struct.blecenter.abstraction;

/**
 * 协议解码器 (marker; each flow casts to its own decoder)
 */
public interface Decoder {
}
