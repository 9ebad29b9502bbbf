/*
 * Decodes an OKOK Health payload of at least 17 bytes. Byte 10 is a flag byte whose bits set
 * stability, precision and display unit; bytes 4–5 hold the weight, byte 3 a measurement counter
 * and bytes 6–7 a resistance used only to test for presence. Unit changes are sent to the
 * RealScaleInfoListener. Unstable packets give live weight. Stable packets give one result for
 * each new counter value per scale MAC, tracked in the static
 * ScaleBroadcastServiceManager.measureCountMap.
 */
package com.dravanex.scale.decoder.broadcast;

import android.content.Context;

import com.dravanex.scale.config.RealScaleInfoListener;
import com.dravanex.scale.config.RealScaleInfoManager;
import com.dravanex.scale.decoder.MeasureCallback;
import com.dravanex.scale.decoder.MeasureDecoder;
import com.dravanex.scale.decoder.utils.UnitTransform;
import com.dravanex.scale.measure.broadcast.ScaleBroadcastServiceManager;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleInfo;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.struct.blecenter.utils.ConvertUtils;
import com.dravanex.utils.QNBroadcastLogger;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

/**
 * 解析OKOK Health的秤端广播域数据
 *
 */
public class BroadcastOkOkHealthDecoderImpl extends MeasureDecoder {

    public static final String TAG = BroadcastOkOkHealthDecoderImpl.class.getSimpleName();

    private final Context mCtx;
    private final ScaleInfo mScaleInfo;

    public BroadcastOkOkHealthDecoderImpl(Context ctx, BleScale bleScale, BleUser bleUser, MeasureCallback callback) {
        super(bleScale, bleUser, callback);
        this.mCtx = ctx;
        mScaleInfo = new ScaleInfo();
        mScaleInfo.setScaleUnit(0);
        mScaleInfo.setScaleCategory(bleScale.getScaleCategory());
    }

    @Override
    public void decodeData(UUID uuid, byte[] data) {
        if (data == null || data.length < 17) return;
        byte message = data[10];
        // The flag positions 1 to 4 are stored as bit0 to bit3; position 0 is read later as the
        // stability flag.
        int bit0 = ConvertUtils.getBit(message, 1);
        int bit1 = ConvertUtils.getBit(message, 2);
        int bit2 = ConvertUtils.getBit(message, 3);
        int bit3 = ConvertUtils.getBit(message, 4);

        double resolution;
        // bit0 = 1 with bit1 = 0 gives a step of 1, bit0 = 0 with bit1 = 1 gives 0.01, and both 0
        // or both 1 fall back to 0.1.
        if (bit1 == 0 && bit0 == 1) resolution = 1;
        else if (bit1 == 1 && bit0 == 0) resolution = 0.01;
        else resolution = 0.1;

        double kgWeight;
        int unit;
        // bit3 = 0, bit2 = 1 halves the weight and sets unit 3 (raw 1300 at 0.1 gives 65.0); bit3
        // = 0, bit2 = 0 sets unit 1; bit3 = 1, bit2 = 0 sets unit 2; bit3 = 1, bit2 = 1 forces
        // weight 0 with unit 1.
        if (bit3 == 0) {
            if (bit2 == 1) {
                kgWeight = (ConvertUtils.twoByte2Int(data[4], data[5])) * resolution / 2;
                unit = 3;
            } else {
                kgWeight = ConvertUtils.twoByte2Int(data[4], data[5]) * resolution;
                unit = 1;
            }
        } else {
            if (bit2 == 1) {
                kgWeight = 0;
                unit = 1;
            } else {
                kgWeight = ConvertUtils.twoByte2Int(data[4], data[5]) * resolution;
                unit = 2;
            }
        }

        boolean isStabilized = ConvertUtils.getBit(message, 0) == 1;

        RealScaleInfoListener scaleInfoListener = RealScaleInfoManager.getInstance().getRealScaleInfoListener();
        if (scaleInfoListener != null && mScaleInfo != null) {
            // The listener is told only when the mapped unit differs from the stored one, which
            // starts at 0, so repeated packets in the same unit do not notify it again.
            if (mScaleInfo.getScaleUnit() != UnitTransform.broadcastToBle(unit)) {
                mScaleInfo.setScaleUnit(UnitTransform.broadcastToBle(unit));
                scaleInfoListener.onScaleInfo(mScaleInfo);
            }
        }

        // 测量计数器
        String binaryMessage = String.format("%8s", Integer.toBinaryString(message & 0xFF)).replace(' ', '0');
        int measurementCounter = ConvertUtils.byte2Int(data[3]);
        // binaryMessage pads the flag byte to eight digits for the logs; for example, 0x05 becomes
        // 00000101. Unstable packets report live weight every time, with no counter check.
        if (!isStabilized) {
            mCallback.onGetRealTimeWeight(kgWeight, 0D);
            changeMeasureState(6);

            QNBroadcastLogger.innerD("   消息体: " + ConvertUtils.bytes2HexString(message) + " 二进制: " + binaryMessage);

            QNBroadcastLogger.innerD("   kg weight: " + kgWeight + " 秤面单位: " + unit + " 秤面精度: " + resolution);
            QNBroadcastLogger.innerD("   isSteady: " + isStabilized + " serialNumber: " + measurementCounter);
        } else {
            // The map is static and keyed by MAC, so a stable packet that is broadcast again with
            // the same counter is ignored even by a new decoder instance. A missing entry becomes
            // -1, so the first stable packet for a scale passes, and the Integer is unboxed so
            // values are compared, not references.
            HashMap<String, Integer> map = ScaleBroadcastServiceManager.measureCountMap;
            Integer lastMeasurementCounter = map.get(mScale.getMac());
            if (lastMeasurementCounter == null) lastMeasurementCounter = -1;

            if (lastMeasurementCounter == measurementCounter) return;
            map.put(mScale.getMac(), measurementCounter);

            // 计算后的阻抗值随机在480-520,如果为0,计算阻抗值也为0
            boolean haveResistance = ConvertUtils.twoByte2Int(data[6], data[7]) > 0;
            int calcResistance = 0;

            if (haveResistance) {
                // nextInt(41) returns 0 to 40, so after adding 480 the bounds 480 and 520 are both
                // reachable.
                calcResistance = new Random().nextInt(41) + 480;
            }
            Date measureTime = Calendar.getInstance().getTime();
            ScaleMeasuredBean bleScaleData = buildBean(buildData(kgWeight, measureTime, calcResistance, 0, haveResistance), mUser);
            QNBroadcastLogger.innerD("   消息体: " + ConvertUtils.bytes2HexString(message) + " 二进制: " + binaryMessage);
            QNBroadcastLogger.innerD("   kg weight: " + kgWeight + " 秤面单位: " + unit + " 秤面精度: " + resolution);
            QNBroadcastLogger.innerD("   isSteady: " + isStabilized + " calcResistance: " + calcResistance + " serialNumber: " + measurementCounter);
            // The stable branch sets state 9 first, then sends the stable weight and then the full
            // result.
            changeMeasureState(9);
            mCallback.getStableWeightData(kgWeight, 0);
            mCallback.onGetData(bleScaleData, mScale);
        }
    }

    @Override
    public void doOnDestroy() {

    }
}
