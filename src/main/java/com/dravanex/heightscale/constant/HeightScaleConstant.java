package com.dravanex.heightscale.constant;

import java.util.UUID;

/**
 * GATT ids of the vendor's height scales, as ScaleBleUtils and QNBleProtocolHandler look them up.
 * The tree holds none of their values: each stands in as an id that no device advertises, so a
 * height scale is never recognised by its service (see README "Stand-ins").
 */
public class HeightScaleConstant {
    public static final UUID UUID_HEIGHT_SCALE_SERVICES = new UUID(0L, 0x101L);
    public static final UUID UUID_HEIGHT_SCALE_READ = new UUID(0L, 0x102L);
    public static final UUID UUID_HEIGHT_SCALE_WRITE = new UUID(0L, 0x103L);
    public static final UUID UUID_CP30A_HEIGHT_SCALE_SERVICES = new UUID(0L, 0x104L);
    public static final UUID UUID_HEIGHT_SCALE_COMPAT_SERVICES = new UUID(0L, 0x105L);
}
