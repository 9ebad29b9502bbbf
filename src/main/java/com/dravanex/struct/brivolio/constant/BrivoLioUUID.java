package com.dravanex.struct.brivolio.constant;

import java.util.UUID;

/**
 * 减重秤的服务与特征值: F500 service, F501 notifications from the scale, F502 writes to it
 */
public enum BrivoLioUUID {
    SLIM_SCALE_SERVICE_F500("0000F500-0000-1000-8000-00805F9B34FB"),
    SLIM_SCALE_CHARACTERISTIC_F501("0000F501-0000-1000-8000-00805F9B34FB"),
    SLIM_SCALE_CHARACTERISTIC_F502("0000F502-0000-1000-8000-00805F9B34FB");

    public final UUID uuid;

    BrivoLioUUID(String uuid) {
        this.uuid = UUID.fromString(uuid);
    }

    public UUID getUUID() {
        return uuid;
    }
}
