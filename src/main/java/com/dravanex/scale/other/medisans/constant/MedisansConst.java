package com.dravanex.scale.other.medisans.constant;

import java.util.UUID;

/**
 * GATT service id of the Medisans scales, as ScaleBleUtils looks it up. The tree holds no value:
 * it stands in as an id that no device advertises, so no scan is taken for a Medisans scale (see
 * README "Stand-ins").
 */
public class MedisansConst {
    public static final UUID UUID_MEDISANS_SERVICE = new UUID(0L, 0x201L);
}
