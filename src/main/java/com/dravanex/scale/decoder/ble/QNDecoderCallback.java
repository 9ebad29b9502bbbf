/*
 * Extends MeasureCallback with scale info, hardware version, serial number, model writing,
 * fat-mode and level setting, and raw writes; DoubleDecoderImpl hands its callback to
 * QNDecoderImpl, so one implementation serves both.
 */
package com.dravanex.scale.decoder.ble;

import androidx.annotation.Nullable;

import com.dravanex.scale.decoder.MeasureCallback;
import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.UUID;

/**
 * What the decoders of ordinary and dual-mode scales report besides a measurement, and the
 * writes they ask for.
 */
public interface QNDecoderCallback extends MeasureCallback {
    void getScaleInfo(int scaleInfoLength, int scaleInfoId);

    void getHardwareVersion(int v);

    boolean isHoltek();

    void getWriteScaleModel(String mac, String internalModel);

    void writeScaleModelSuccess();

    void writeScaleModelFail();

    void onGetSn(String sn);

    void readSn();

    void onGetDataNoCalc(ScaleMeasuredBean scaleMeasuredData);

    void onNeedSetFatAndBmiLevel(UUID currentUUIDForFat, ScaleMeasuredBean scaleMeasuredData);

    void onEndAutomation(int iResult);

    /**
     * The Boolean may be null, a third case besides visitor and not visitor.
     */
    boolean setMeasureFatMode(@Nullable Boolean isVisitor);

    void onGetRealTimeWeight(double realTimeWeight, double realTimeResist, int unit);

    /**
     * DoubleDecoderImpl.sendWIFIInfo passes a null id, so an implementation must accept null here.
     */
    void onWriteBleData(UUID id, byte[] data);

    void onWriteModelData(UUID id, byte[] data);

    void onSetScaleMeasureFatResult(boolean isConform);
}
