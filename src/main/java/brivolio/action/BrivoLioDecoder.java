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
    public final void decodeExtraData(int[] packet, BrivoLioDevice brivoLioDevice, SendScaleUserInfoCallback sendScaleUserInfoCallback) {
        // Packets are paired strictly in arrival order. The queue is emptied after every pair, so
        // the next call starts a fresh pair.
        this.pendingPackets.add(packet);
        if (this.pendingPackets.size() == 2) {
            int[] firstPacket = (int[]) this.pendingPackets.poll();
            int[] secondPacket = (int[]) this.pendingPackets.poll();
            this.pendingPackets.clear();
            // Any malformed pair reports null to the callback, and both packets are discarded.
            if (firstPacket == null || secondPacket == null || firstPacket.length < 16 || secondPacket.length < 11 || packet.length < 10) {
                sendScaleUserInfoCallback.invoke(null);
            } else if (firstPacket[2] != 33 || secondPacket[2] != 34) {
                sendScaleUserInfoCallback.invoke(null);
            } else if (firstPacket[4] == 0 || secondPacket[3] == 0) {
                sendScaleUserInfoCallback.invoke(null);
            } else {
                BrivoLioUserInfo brivoLioUserInfo = new BrivoLioUserInfo();
                brivoLioUserInfo.setIndex(firstPacket[4]);
                brivoLioUserInfo.setKey(ConvertUtils.twoByte2Int(firstPacket[5], firstPacket[6]));
                brivoLioUserInfo.setGenderFromScaleData(firstPacket[7]);
                brivoLioUserInfo.setAge(firstPacket[8]);
                // The two bytes form one value scaled by 0.1, so a raw 1705 gives 170.5.
                brivoLioUserInfo.setHeight(ConvertUtils.twoByte2Double(firstPacket[9], firstPacket[10], 0.1d));
                brivoLioUserInfo.setAlgorithmScaleData(firstPacket[11]);
                brivoLioUserInfo.setFatGrade(firstPacket[12]);
                // Both bytes equal to 255 mean no base weight, stored as 0.
                brivoLioUserInfo.setBaseWeight((firstPacket[13] == 255 && firstPacket[14] == 255) ? 0.0d : ConvertUtils.twoByte2Double(firstPacket[13], firstPacket[14], 0.01d));
                SlimUserType slimUserType = SlimUserType.NORMAL;
                if (firstPacket.length >= 17) {
                    slimUserType = SlimUserType.createByByte(firstPacket[15]);
                }
                brivoLioUserInfo.setUserType(slimUserType);
                // Hold-baby scales use the second packet only for pregnant users. Other scales
                // always build a weight-control config from it.
                if (brivoLioDevice.isHoldBabyWeightScale()) {
                    if (brivoLioUserInfo.getUserType() == SlimUserType.PREGNANT) {
                        brivoLioUserInfo.setPrePregnancyWeight(ConvertUtils.twoByte2Double(secondPacket[4], secondPacket[5], 0.01d));
                        long diffSecondBytes2Utc = ConvertUtils.diffSecondBytes2Utc(packet[6], packet[7], packet[8], packet[9]);
                        // This one specific decoded value is stored as 0, meaning no pregnancy
                        // time.
                        brivoLioUserInfo.setPregnancyTime(diffSecondBytes2Utc == 946684800L ? 0L : diffSecondBytes2Utc);
                    }
                } else {
                    brivoLioUserInfo.setSlimWeightConfig(SlimWeightConfig.build(WeightDayControlRule.createByByte(secondPacket[4]), secondPacket[5], CurveWeight.createByByte(secondPacket[6]), ConvertUtils.twoByte2Double(secondPacket[7], secondPacket[8], 0.01d), (secondPacket[9] == 255 && secondPacket[10] == 255) ? 0.0d : ConvertUtils.twoByte2Double(secondPacket[9], secondPacket[10], 0.01d)));
                }
                sendScaleUserInfoCallback.invoke(brivoLioUserInfo);
            }
        }
    }

    public final void decodeStoredData(int[] packet, BrivoLioDevice brivoLioDevice, SendStorageDataCallback sendStorageDataCallback) {
        // Short or null packets are dropped without invoking the callback.
        if (packet == null || packet.length < 19) {
            return;
        }
        int recordIndex = packet[2];
        int recordTotal = packet[3];
        // Byte 2 is the record index and byte 3 the total. A record is kept only when both are
        // nonzero.
        if (recordIndex != 0 && recordTotal != 0) {
            BrivoLioData brivoLioData = new BrivoLioData();
            brivoLioData.setDataType(BrivoLioDataType.STORAGE);
            brivoLioData.setUserIndex(packet[4]);
            BrivoLioInfo brivoLioInfo = brivoLioDevice.getBrivoLioInfo();
            brivoLioData.setMeasureTime(ConvertUtils.fixMeasureTime(ConvertUtils.diffSecondBytes2Utc(packet[5], packet[6], packet[7], packet[8]), ModuleTag.SLIM));
            // The weight scale comes from the BrivoLioInfo that decodeScaleInfo stores on the
            // device.
            brivoLioData.setWeight(ConvertUtils.twoByte2Double(packet[9], packet[10], brivoLioInfo.getWeightRatio()));
            brivoLioData.setResistance50(ConvertUtils.twoByte2Int(packet[11], packet[12]));
            brivoLioData.setResistance500(ConvertUtils.twoByte2Int(packet[13], packet[14]));
            brivoLioData.setBodyFatRate(ConvertUtils.twoByte2Double(packet[15], packet[16], 0.1d));
            brivoLioData.setBmi(ConvertUtils.twoByte2Double(packet[17], packet[18], 0.1d));
            this.storedData.add(brivoLioData);
        }
        // the current index equals the total count on the last stored record
        if (recordIndex == recordTotal) {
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
    public static BrivoLioData decodeMeasureData(int[] packet, BrivoLioDevice brivoLioDevice) {
        if (packet == null || packet.length < 14) {
            return null;
        }
        int measureCnt = 1;
        BrivoLioData brivoLioData = new BrivoLioData();
        brivoLioData.setUserIndex(packet[2]);
        // Byte 3 selects the measurement phase. Unlisted codes leave the data type unset.
        if (packet[3] == 0) {
            brivoLioData.setDataType(BrivoLioDataType.REAL_TIME_WEIGHT);
        } else if (packet[3] == 17) {
            brivoLioData.setDataType(BrivoLioDataType.MEASURING_FAT);
        } else if (packet[3] == 2) {
            brivoLioData.setDataType(BrivoLioDataType.FIRST_PHASE_END);
        } else if (packet[3] == 1) {
            brivoLioData.setDataType(BrivoLioDataType.MEASURE_END);
        } else if (packet[3] == 3) {
            brivoLioData.setDataType(BrivoLioDataType.SECOND_PHASE_END_BABY);
        } else if (packet[3] == 4 || packet[3] == 5) {
            brivoLioData.setDataType(BrivoLioDataType.SECOND_PHASE_END_ADULT);
        }
        BrivoLioInfo brivoLioInfo = brivoLioDevice.getBrivoLioInfo();
        // The time is when the packet is decoded, not a value from the scale.
        brivoLioData.setMeasureTime(ConvertUtils.getCurrentSeconds());
        brivoLioData.setWeight(ConvertUtils.twoByte2Double(packet[4], packet[5], brivoLioInfo.getWeightRatio()));
        brivoLioData.setResistance50(ConvertUtils.twoByte2Int(packet[6], packet[7]));
        brivoLioData.setResistance500(ConvertUtils.twoByte2Int(packet[8], packet[9]));
        brivoLioData.setBodyFatRate(ConvertUtils.twoByte2Double(packet[10], packet[11], 0.1d));
        brivoLioData.setBmi(ConvertUtils.twoByte2Double(packet[12], packet[13], 0.1d));
        SlimWorkMode slimWorkMode = SlimWorkMode.NORMAL_MODE;
        // Packets of 17 bytes or more add work mode and measure count; otherwise these default to
        // NORMAL_MODE and 1.
        if (packet.length >= 17) {
            slimWorkMode = SlimWorkMode.createByByte(packet[14]);
            measureCnt = packet[15];
        }
        brivoLioData.setWorkMode(slimWorkMode);
        brivoLioData.setMeasureCnt(measureCnt);
        return brivoLioData;
    }

    public static void decodeScaleInfo(int[] packet, BrivoLioDevice brivoLioDevice) {
        // Short packets leave the device's existing info unchanged.
        if (packet == null || packet.length < 18) {
            return;
        }
        BrivoLioInfo brivoLioInfo = new BrivoLioInfo();
        brivoLioInfo.setScaleVer(packet[2]);
        brivoLioInfo.setScaleDivision(packet[3]);
        brivoLioInfo.setBleVer(packet[4]);
        brivoLioInfo.setScaleStatus(packet[5]);
        brivoLioInfo.setBleType(packet[7]);
        brivoLioInfo.setScaleDivision1(packet[8]);
        brivoLioInfo.setScaleDivision2(packet[9]);
        brivoLioInfo.setScaleDivision3(packet[10]);
        // The eighth feature byte exists only in packets of 20 bytes or more; otherwise 255 is
        // passed.
        int featureByte8 = packet.length >= 20 ? packet[18] : 255;
        brivoLioInfo.setBrivoLioFeatureConfig(BrivoLioFeatureConfig.createByBytes(packet[11], packet[12], packet[13], packet[14], packet[15], packet[16], packet[17], featureByte8));
        brivoLioDevice.setBrivoLioInfo(brivoLioInfo);
        brivoLioDevice.logDeviceSupportFeature();
    }
}
