/*
 * Decodes iSense scale advertisements from the first manufacturer-specific value, which must be 21
 * bytes long. Byte 11 is a status, byte 12 selects the precision, bytes 13 to 16 hold the weight
 * and bytes 17 to 20 hold two resistance values. A locked status yields one final result while
 * mBleState is not 9. Any other status reports live weight and moves the state to 6. decodeData
 * does nothing, so only broadcast payloads are decoded.
 */
package com.dravanex.scale.decoder.broadcast;

import android.content.Context;

import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.scale.decoder.MeasureCallback;
import com.dravanex.scale.decoder.MeasureDecoder;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleInfo;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.struct.blecenter.utils.ConvertUtils;
import com.dravanex.utils.QNBroadcastLogger;

import java.util.Calendar;
import java.util.UUID;

/**
 * 解析ble iSense的秤端广播域数据
 */
public class BroadcastIsenseDecoderImpl extends MeasureDecoder {

    public static final String TAG = BroadcastIsenseDecoderImpl.class.getSimpleName();

    private final Context mCtx;
    private final ScaleInfo mScaleInfo;

    public BroadcastIsenseDecoderImpl(Context ctx, BleScale bleScale,
                                      BleUser bleUser, MeasureCallback callback) {
        super(bleScale, bleUser, callback);
        this.mCtx = ctx;
        mScaleInfo = new ScaleInfo();
        mScaleInfo.setScaleUnit(0);
        mScaleInfo.setScaleCategory(bleScale.getScaleCategory());
    }

    @Override
    public void decodeData(UUID uuid, byte[] data) {
    }

    @Override
    public void decodeBroadcastData(ScanResult rawData) {
        final byte[] rawScaleData = rawData.getFirstManufacturerValue();

        QNBroadcastLogger.innerD(System.identityHashCode(this) + " iSense 收到 "
                + ConvertUtils.bytes2HexString(rawScaleData));
        if (rawScaleData == null || rawScaleData.length != 21) return;

        // Bytes are signed in Java, so status codes above 0x7F are compared as negative numbers.
        int scaleStatus = rawScaleData[11];
        // 0xAA / 0xBB: locked (final) measurement
        int unit = (scaleStatus == -86
                || scaleStatus == -69) ?
                1 : 0;
        // Precision index 0, 1 or 2 maps to a step of 1, 0.1 or 0.01; any other index is logged
        // and the packet is dropped.
        int precisionIndex = rawScaleData[12];
        double weightResolution;

        if (precisionIndex == 0) {
            weightResolution = 1;
        } else if (precisionIndex == 1) {
            weightResolution = 0.1;
        } else if (precisionIndex == 2) {
            weightResolution = 0.01;
        } else {
            weightResolution = -1;
        }
        if (weightResolution < 0) {
            QNBroadcastLogger.innerD("iSense 非法的精度值");
            return;
        }
        int weightBit31To24 = ConvertUtils.byte2Int(rawScaleData[13]);
        int weightBit23To16 = ConvertUtils.byte2Int(rawScaleData[14]);
        int weightBit15To8 = ConvertUtils.byte2Int(rawScaleData[15]);
        int weightBit7To0 = ConvertUtils.byte2Int(rawScaleData[16]);
        // The four bytes are combined most significant first and then scaled; for example, 00 00
        // 01 2C with index 1 gives 300 × 0.1 = 30.0.
        double weight = (weightBit31To24 << 24)
                + (weightBit23To16 << 16) + (weightBit15To8 << 8)
                + weightBit7To0;
        weight = weight * weightResolution;

        int resistance = 0;
        int resistance500 = 0;

        // Statuses 0xB0 (-80) and 0xBB (-69) report no resistance, so both values become zero;
        // other statuses read two-byte values from bytes 17–18 and 19–20.
        if (rawScaleData[11] == -80 || rawScaleData[11] == -69) {
            resistance = 0;
            resistance500 = 0;
        } else {
            resistance500 = ConvertUtils.twoByte2Int(rawScaleData[17], rawScaleData[18]);
            resistance = ConvertUtils.twoByte2Int(rawScaleData[19], rawScaleData[20]);
        }

        if (unit != 0) {
            // The final branch runs only while mBleState is not 9, and it calls
            // changeMeasureState(9) before making any callbacks.
            if (mBleState != 9) {

                changeMeasureState(9);

                QNBroadcastLogger.innerD(System.identityHashCode(this) + " iSense 测量完成数据 " + weight + " 阻抗 " + resistance500 + " 阻值 " + resistance);

                // Only resistance500 goes into the result, and the last argument is true only when
                // it is positive; the value from bytes 19–20 is only logged.
                ScaleMeasuredBean scaleMeasuredBean = buildBean(buildData(weight, Calendar.getInstance().getTime(), resistance500, 0, !(resistance500 <= 0)), mUser);
                mCallback.getStableWeightData(weight, 0);
                mCallback.onGetData(scaleMeasuredBean, mScale);

            }
        } else {

            changeMeasureState(6);
            QNBroadcastLogger.innerD(System.identityHashCode(this) + " iSense 实时数据 " + weight);

            // Every unlocked packet produces a live-weight callback, with no check for repeats.
            mCallback.onGetRealTimeWeight(weight, 0.0D);
        }
    }

    @Override
    public void doOnDestroy() {

    }
}
