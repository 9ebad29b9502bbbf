/*
 * The callback each measuring decoder reports through: state changes, live and stable weights,
 * finished and stored measurements, battery, supported units and the writes it needs.
 */
package com.dravanex.scale.decoder;

import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.List;
import java.util.UUID;

/**
 * What a measuring decoder reports, whatever kind of scale it decodes.
 */
public interface MeasureCallback {
    /**
     * MeasureDecoder.changeMeasureState stores the state in mBleState before calling this, so the
     * decoder already holds the new state here.
     */
    void onMeasureStateChange(int newState);

    void onGetRealTimeWeight(double realTimeWeight, double realTimeResist);

    void getStableWeightData(double weight, int resistanceADC);

    void onGetData(ScaleMeasuredBean scaleMeasuredData, BleScale bleScale);

    void onGetOriginData(ScaleMeasuredBean scaleMeasuredData, BleScale bleScale);

    void onGetStoreData(List<ScaleMeasuredBean> scaleHistoryDatas);

    void readBattery(UUID uuid);

    void onGetBatteryInfo(int battery);

    void onGetSupportUnitList(byte[] supportUnitList);

    void isHeartRateScale(boolean flag);

    void onWriteScaleData(UUID id, byte[] data);
}
