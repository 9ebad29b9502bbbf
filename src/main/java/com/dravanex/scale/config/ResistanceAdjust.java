package com.dravanex.scale.config;

import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;

/**
 * Adjusts the impedances of a measurement before its indicators are computed.
 */
public interface ResistanceAdjust {
    ScaleMeasuredBean adjustResistance(ScaleMeasuredBean bean);

    ScaleMeasuredBean eightElectrodesAdjustResistance(ScaleMeasuredBean bean, boolean isWspScale, BleUser bleUser);

    boolean shouldOfferEightResData(String mac, String time, String measureType, int bleType, boolean isAthlete);
}
