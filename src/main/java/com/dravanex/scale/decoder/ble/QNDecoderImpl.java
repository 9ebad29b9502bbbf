package com.dravanex.scale.decoder.ble;

import com.dravanex.scale.decoder.CmdBuilder;
import com.dravanex.scale.decoder.MeasureDecoder;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.struct.blecenter.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * Decoder of an ordinary Bluetooth scale. The tree holds no frame layout for these scales, so
 * the plainest one that carries what the callback reports is taken, framed as
 * ConvertUtils.cmdWithCntCheckSum frames commands (command, frame length, payload, checksum:
 * the sum of the bytes before it, mod 256; not checked here, as the height-scale decoder checks
 * none). Multi-byte values are big-endian but the time, which is in seconds, low byte first, as
 * the height scale sends its stored records.
 * <pre>
 * 0x10 weight   10 0A WH WL ST AH AL BH BL CS
 *               W weight in 0.01 kg; ST 0 while unsteady, 1 once final;
 *               A, B resistance at 50 and 500 kHz (0: none measured)
 * 0x13 stored   13 0F IX CT T0 T1 T2 T3 WH WL AH AL BH BL CS
 *               IX record number from 1, CT record count, T measure time, W, A, B as above;
 *               the records go out together once IX reaches CT
 * 0x1F answer   1F 09 FH FL FV MH ML MV CS (written after a final weight)
 *               F body fat in 0.1 %, FV its level; M BMI in 0.1, MV its level
 * </pre>
 */
public class QNDecoderImpl extends MeasureDecoder {

    protected final QNDecoderCallback callback;
    private final ArrayList<ScaleMeasuredBean> storeList = new ArrayList<>();

    public QNDecoderImpl(BleScale scale, BleUser user, QNDecoderCallback callback) {
        super(scale, user, callback);
        this.callback = callback;
    }

    @Override
    public void decode(UUID uuid, byte[] data) {
        if (data == null) return;
        decodeData(uuid, data);
    }

    @Override
    public void decodeData(UUID uuid, byte[] data) {
        // A frame shorter than its layout is dropped.
        if (data.length >= 10 && data[0] == 0x10) {
            decodeWeightFrame(uuid, data);
        } else if (data.length >= 15 && data[0] == 0x13) {
            decodeStoreData(data);
        }
    }

    private void decodeWeightFrame(UUID uuid, byte[] data) {
        double weight = decodeWeight(ConvertUtils.twoByte2Int(data[2], data[3]), 100);
        int resistance50 = fourResTwoByte2Int(data[5], data[6]);
        int resistance500 = fourResTwoByte2Int(data[7], data[8]);
        if (data[4] == 0) {
            changeMeasureState(6);
            callback.onGetRealTimeWeight(weight, 0.0D);
            return;
        }
        // The final result is reported once; the next unsteady frame starts a new measurement.
        if (mBleState == 9) {
            return;
        }
        changeMeasureState(9);
        BleScaleData rawData = buildData(weight, Calendar.getInstance().getTime(), resistance50, resistance500, resistance50 > 0);
        ScaleMeasuredBean bean = buildBean(rawData, mUser);
        callback.getStableWeightData(weight, resistance50);
        callback.onGetData(bean, mScale);
        callback.onNeedSetFatAndBmiLevel(uuid, bean);
    }

    private void decodeStoreData(byte[] data) {
        int index = ConvertUtils.byte2Int(data[2]);
        int count = ConvertUtils.byte2Int(data[3]);
        long seconds = ConvertUtils.secondBytes2Utc(data[4], data[5], data[6], data[7]);
        double weight = decodeWeight(ConvertUtils.twoByte2Int(data[8], data[9]), 100);
        int resistance50 = fourResTwoByte2Int(data[10], data[11]);
        int resistance500 = fourResTwoByte2Int(data[12], data[13]);
        if (index == 1) {
            storeList.clear();
        }
        storeList.add(buildBean(buildData(weight, new Date(seconds * 1000), resistance50, resistance500, resistance50 > 0), mUser));
        if (index == count) {
            callback.onGetStoreData(new ArrayList<>(storeList));
            storeList.clear();
        }
    }

    /**
     * Shows the body fat and BMI with their levels on the scale (0x1F).
     */
    public void sendFatAndBmiLevel(UUID uuid, double bodyfat, int bodyfatLevel, double bmi, int bmiLevel) {
        int fat = (int) Math.round(bodyfat * 10);
        int bmiValue = (int) Math.round(bmi * 10);
        byte[] cmd = CmdBuilder.buildCmd(0x1F, fat >> 8, fat, bodyfatLevel, bmiValue >> 8, bmiValue, bmiLevel);
        callback.onWriteBleData(uuid, cmd);
    }

    @Override
    public void doOnDestroy() {
    }
}
