package com.dravanex.common.decoder;

import java.util.UUID;

/**
 * A decoder of the data a device sends on a characteristic.
 */
public interface QNBaseDecoder {
    void decode(UUID uuid, byte[] data);
}
