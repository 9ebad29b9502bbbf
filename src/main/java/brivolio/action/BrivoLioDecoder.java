package brivolio.action;

import com.dravanex.struct.blecenter.abstraction.Decoder;
import com.dravanex.struct.blecenter.base.QNLogger;
import com.dravanex.struct.blecenter.constant.ModuleTag;
import com.dravanex.struct.blecenter.utils.ConvertUtils;
import com.dravanex.struct.brivolio.constant.CurveWeight;
import com.dravanex.struct.brivolio.constant.BrivoLioDataType;
import com.dravanex.struct.brivolio.constant.BrivoLioLogger;
import com.dravanex.struct.brivolio.constant.SlimUserType;
import com.dravanex.struct.brivolio.constant.SlimWorkMode;
import com.dravanex.struct.brivolio.constant.WeightDayControlRule;
import com.dravanex.struct.brivolio.model.BrivoLioData;
import com.dravanex.struct.brivolio.model.BrivoLioDevice;
import com.dravanex.struct.brivolio.model.BrivoLioFeatureConfig;
import com.dravanex.struct.brivolio.model.BrivoLioInfo;
import com.dravanex.struct.brivolio.model.BrivoLioUserInfo;
import com.dravanex.struct.brivolio.model.SlimWeightConfig;
import com.dravanex.struct.brivolio.model.callback.SendScaleUserInfoCallback;
import com.dravanex.struct.brivolio.model.callback.SendStorageDataCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;


/**
 * Holds per-connection state: stored records buffered until the last one arrives, and
 * half-received user-info packets.
 */
public final class BrivoLioDecoder implements Decoder {
    public final List storedData = Collections.synchronizedList(new ArrayList());
    public final ConcurrentLinkedQueue pendingPackets = new ConcurrentLinkedQueue();

    // User info arrives split over two packets; both are collected before decoding.
    public final void decodeExtraData(int[] iArr, BrivoLioDevice brivoLioDevice, SendScaleUserInfoCallback sendScaleUserInfoCallback) {
        // Packets are paired strictly in arrival order. The queue is emptied after every pair, so
        // the next call starts a fresh pair.
        this.pendingPackets.add(iArr);
        if (this.pendingPackets.size() == 2) {
            int[] iArr2 = (int[]) this.pendingPackets.poll();
            int[] iArr3 = (int[]) this.pendingPackets.poll();
            this.pendingPackets.clear();
            // Any malformed pair reports null to the callback, and both packets are discarded.
            if (iArr2 == null || iArr3 == null || iArr2.length < 16 || iArr3.length < 11 || iArr.length < 10) {
                sendScaleUserInfoCallback.invoke(null);
            } else if (iArr2[2] != 33 || iArr3[2] != 34) {
                sendScaleUserInfoCallback.invoke(null);
            } else if (iArr2[4] == 0 || iArr3[3] == 0) {
                sendScaleUserInfoCallback.invoke(null);
            } else {
                BrivoLioUserInfo brivoLioUserInfo = new BrivoLioUserInfo();
                brivoLioUserInfo.setIndex(iArr2[4]);
                brivoLioUserInfo.setKey(ConvertUtils.twoByte2Int(iArr2[5], iArr2[6]));
                brivoLioUserInfo.setGenderFromScaleData(iArr2[7]);
                brivoLioUserInfo.setAge(iArr2[8]);
                // The two bytes form one value scaled by 0.1, so a raw 1705 gives 170.5.
                brivoLioUserInfo.setHeight(ConvertUtils.twoByte2Double(iArr2[9], iArr2[10], 0.1d));
                brivoLioUserInfo.setAlgorithmScaleData(iArr2[11]);
                brivoLioUserInfo.setFatGrade(iArr2[12]);
                // Both bytes equal to 255 mean no base weight, stored as 0.
                brivoLioUserInfo.setBaseWeight((iArr2[13] == 255 && iArr2[14] == 255) ? 0.0d : ConvertUtils.twoByte2Double(iArr2[13], iArr2[14], 0.01d));
                SlimUserType slimUserType = SlimUserType.NORMAL;
                if (iArr2.length >= 17) {
                    slimUserType = SlimUserType.createByByte(iArr2[15]);
                }
                brivoLioUserInfo.setUserType(slimUserType);
                // Hold-baby scales use the second packet only for pregnant users. Other scales
                // always build a weight-control config from it.
                if (brivoLioDevice.isHoldBabyWeightScale()) {
                    if (brivoLioUserInfo.getUserType() == SlimUserType.PREGNANT) {
                        brivoLioUserInfo.setPrePregnancyWeight(ConvertUtils.twoByte2Double(iArr3[4], iArr3[5], 0.01d));
                        long diffSecondBytes2Utc = ConvertUtils.diffSecondBytes2Utc(iArr[6], iArr[7], iArr[8], iArr[9]);
                        // This one specific decoded value is stored as 0, meaning no pregnancy
                        // time.
                        brivoLioUserInfo.setPregnancyTime(diffSecondBytes2Utc == 946684800L ? 0L : diffSecondBytes2Utc);
                    }
                } else {
                    brivoLioUserInfo.setSlimWeightConfig(SlimWeightConfig.build(WeightDayControlRule.createByByte(iArr3[4]), iArr3[5], CurveWeight.createByByte(iArr3[6]), ConvertUtils.twoByte2Double(iArr3[7], iArr3[8], 0.01d), (iArr3[9] == 255 && iArr3[10] == 255) ? 0.0d : ConvertUtils.twoByte2Double(iArr3[9], iArr3[10], 0.01d)));
                }
                sendScaleUserInfoCallback.invoke(brivoLioUserInfo);
            }
        }
    }

    public final void decodeStoredData(int[] iArr, BrivoLioDevice brivoLioDevice, SendStorageDataCallback sendStorageDataCallback) {
        // Short or null packets are dropped without invoking the callback.
        if (iArr == null || iArr.length < 19) {
            return;
        }
        int i = iArr[2];
        int i2 = iArr[3];
        // Byte 2 is the record index and byte 3 the total. A record is kept only when both are
        // nonzero.
        if (i != 0 && i2 != 0) {
            BrivoLioData brivoLioData = new BrivoLioData();
            brivoLioData.setDataType(BrivoLioDataType.STORAGE);
            brivoLioData.setUserIndex(iArr[4]);
            BrivoLioInfo brivoLioInfo = brivoLioDevice.getBrivoLioInfo();
            brivoLioData.setMeasureTime(ConvertUtils.fixMeasureTime(ConvertUtils.diffSecondBytes2Utc(iArr[5], iArr[6], iArr[7], iArr[8]), ModuleTag.SLIM));
            // The weight scale comes from the BrivoLioInfo that decodeScaleInfo stores on the
            // device.
            brivoLioData.setWeight(ConvertUtils.twoByte2Double(iArr[9], iArr[10], brivoLioInfo.getWeightRatio()));
            int twoByte2Int = ConvertUtils.twoByte2Int(iArr[11], iArr[12]);
            int twoByte2Int2 = ConvertUtils.twoByte2Int(iArr[13], iArr[14]);
            brivoLioData.setResistance50(twoByte2Int);
            brivoLioData.setResistance500(twoByte2Int2);
            brivoLioData.setBodyFatRate(ConvertUtils.twoByte2Double(iArr[15], iArr[16], 0.1d));
            brivoLioData.setBmi(ConvertUtils.twoByte2Double(iArr[17], iArr[18], 0.1d));
            this.storedData.add(brivoLioData);
        }
        // the current index equals the total count on the last stored record
        if (i == i2) {
            QNLogger logger = BrivoLioLogger.getInstance();
            logger.logInteriorD("目前存储数据 " + this.storedData.size() + "条 是否来自正常接收完毕的调用: " + true);
            // The list is copied before clearing, so the callback owns its list and the next batch
            // starts empty.
            ArrayList<BrivoLioData> arrayList = new ArrayList<>(this.storedData);
            this.storedData.clear();
            sendStorageDataCallback.invoke(arrayList, true);
        }
    }

    /**
     * Returns null for packets shorter than 14 bytes.
     */
    public static BrivoLioData decodeMeasureData(int[] iArr, BrivoLioDevice brivoLioDevice) {
        if (iArr == null || iArr.length < 14) {
            return null;
        }
        int i = 1;
        BrivoLioData brivoLioData = new BrivoLioData();
        brivoLioData.setUserIndex(iArr[2]);
        // Byte 3 selects the measurement phase. Unlisted codes leave the data type unset.
        if (iArr[3] == 0) {
            brivoLioData.setDataType(BrivoLioDataType.REAL_TIME_WEIGHT);
        } else if (iArr[3] == 17) {
            brivoLioData.setDataType(BrivoLioDataType.MEASURING_FAT);
        } else if (iArr[3] == 2) {
            brivoLioData.setDataType(BrivoLioDataType.FIRST_PHASE_END);
        } else if (iArr[3] == 1) {
            brivoLioData.setDataType(BrivoLioDataType.MEASURE_END);
        } else if (iArr[3] == 3) {
            brivoLioData.setDataType(BrivoLioDataType.SECOND_PHASE_END_BABY);
        } else if (iArr[3] == 4 || iArr[3] == 5) {
            brivoLioData.setDataType(BrivoLioDataType.SECOND_PHASE_END_ADULT);
        }
        BrivoLioInfo brivoLioInfo = brivoLioDevice.getBrivoLioInfo();
        // The time is when the packet is decoded, not a value from the scale.
        brivoLioData.setMeasureTime(ConvertUtils.getCurrentSeconds());
        brivoLioData.setWeight(ConvertUtils.twoByte2Double(iArr[4], iArr[5], brivoLioInfo.getWeightRatio()));
        int twoByte2Int = ConvertUtils.twoByte2Int(iArr[6], iArr[7]);
        int twoByte2Int2 = ConvertUtils.twoByte2Int(iArr[8], iArr[9]);
        brivoLioData.setResistance50(twoByte2Int);
        brivoLioData.setResistance500(twoByte2Int2);
        brivoLioData.setBodyFatRate(ConvertUtils.twoByte2Double(iArr[10], iArr[11], 0.1d));
        brivoLioData.setBmi(ConvertUtils.twoByte2Double(iArr[12], iArr[13], 0.1d));
        SlimWorkMode slimWorkMode = SlimWorkMode.NORMAL_MODE;
        // Packets of 17 bytes or more add work mode and measure count; otherwise these default to
        // NORMAL_MODE and 1.
        if (iArr.length >= 17) {
            slimWorkMode = SlimWorkMode.createByByte(iArr[14]);
            i = iArr[15];
        }
        brivoLioData.setWorkMode(slimWorkMode);
        brivoLioData.setMeasureCnt(i);
        return brivoLioData;
    }

    public static void decodeScaleInfo(int[] iArr, BrivoLioDevice brivoLioDevice) {
        // Short packets leave the device's existing info unchanged.
        if (iArr == null || iArr.length < 18) {
            return;
        }
        BrivoLioInfo brivoLioInfo = new BrivoLioInfo();
        brivoLioInfo.setScaleVer(iArr[2]);
        brivoLioInfo.setScaleDivision(iArr[3]);
        brivoLioInfo.setBleVer(iArr[4]);
        brivoLioInfo.setScaleStatus(iArr[5]);
        brivoLioInfo.setBleType(iArr[7]);
        brivoLioInfo.setScaleDivision1(iArr[8]);
        brivoLioInfo.setScaleDivision2(iArr[9]);
        brivoLioInfo.setScaleDivision3(iArr[10]);
        // The eighth feature byte exists only in packets of 20 bytes or more; otherwise 255 is
        // passed.
        int i = iArr.length >= 20 ? iArr[18] : 255;
        BrivoLioFeatureConfig createByBytes = BrivoLioFeatureConfig.createByBytes(iArr[11], iArr[12], iArr[13], iArr[14], iArr[15], iArr[16], iArr[17], i);
        brivoLioInfo.setBrivoLioFeatureConfig(createByBytes);
        brivoLioDevice.setBrivoLioInfo(brivoLioInfo);
        brivoLioDevice.logDeviceSupportFeature();
    }
}
