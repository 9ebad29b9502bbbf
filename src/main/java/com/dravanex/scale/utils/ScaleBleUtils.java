/*
 * Classifies scanned BLE advertisements into numeric scale-type codes and reads feature flags and
 * model data from the bytes of the advertisement. checkScaleType is the core. It routes first on
 * the advertised local name, then on the company id, service UUIDs and flag bytes in the first
 * manufacturer-specific data entry. A few legacy-name checks at the end override whatever was
 * found. Nearly every other public method calls checkScaleType again on the same ScanResult to
 * choose which byte layout applies, and then tests single bits or bytes. The class keeps no state
 * between calls. The accepted company id comes from the ScaleConfigManager singleton, which every
 * company check reads each time it runs.
 */
package com.dravanex.scale.utils;

import android.content.Context;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.SparseArray;

import com.dravanex.heightscale.constant.HeightScaleConstant;
import com.dravanex.qnble.scanner.BleScanManager;
import com.dravanex.qnble.scanner.ScanRecord;
import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.qnble.utils.QNBleLogger;
import com.dravanex.scale.config.ScaleConfigManager;
import com.dravanex.scale.constant.BleConst;
import com.dravanex.scale.model.WspOTAInfo;
import com.dravanex.struct.blecenter.utils.ConvertUtils;
import com.dravanex.scale.other.medisans.constant.MedisansConst;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;


/**
 * Stateless static helpers; callers pass the same ScanResult to several of them, and each one
 * reclassifies it on its own.
 */
public class ScaleBleUtils {

    /**
     * 是否体脂等指标计算判断 true：客户端自己计算 false：不计算
     */
    public static boolean isCalcEightDataByApp = false;

    /**
     * Fallback company id, parsed as hexadecimal, used when the configured id is empty; "ffff"
     * parses to 65535.
     */
    private static final String QN_SCALE_COMPANY_BLE_ID = "ffff";
    /**
     * Second company id that isCompany always accepts alongside the configured one; "01a8" parses
     * to 424.
     */
    private static final String ALI_SCALE_COMPANY_BLE_ID = "01a8";
    /**
     * Exact local names that isOkOkHealth accepts before it checks the 13-byte payload and the
     * 0xC0 key.
     */
    private static final List<String> OKOK_HEALTH_DEVICES = Arrays.asList("Yoda0", "eBalance");

    /**
     * Refines code 144 into 148–151 from byte 23 of the first manufacturer entry; every other code
     * passes through unchanged.
     */
    public static int checkCompatHeightScaleType(ScanResult result) {
        // The full classification runs first, so the refinement applies only when the device has
        // already resolved to 144, either through getHeightScaleType or through the legacy
        // overrides.
        int lastCheckType = checkScaleType(result);
        if (lastCheckType == 144) {
            byte[] bytes = result.getScanRecord().getManufacturerSpecificData().valueAt(0);
            if (bytes != null) {
                // Byte 23 selects the variant: 80→148, 81→149, 85→150, 84→151. Any other value
                // leaves the result at 144.
                byte type = bytes[23];
                if (type == 80) {
                    return 148;
                } else if (type == 81) {
                    return 149;
                } else if (type == 85) {
                    return 150;
                } else if (type == 84) {
                    return 151;
                }
            }
        }
        // Also reached when byte 23 matches none of the four values, so callers must treat a plain
        // 144 as a valid answer.
        return lastCheckType;
    }

    /**
     * 判断设备的类型
     *
     * @param scanResult 扫描结果
     */
    public static int checkScaleType(ScanResult scanResult) {

        // Stays -1 when no branch recognises the advertisement; isQNScale and decodeInternalModel
        // treat -1 as "unknown".
        int lastCheckType = -1;
        String localName = scanResult.getLocalName();


        // The name branches are checked in order, so devices advertising "QN-S3", "QS1", "OKOK" or
        // "KitchenScale" never reach the UUID-based detection further down.
        if (!TextUtils.isEmpty(localName) && localName.equals("QN-S3")) {

            SparseArray<byte[]> sparseArray = scanResult.getScanRecord().getManufacturerSpecificData();

            if (sparseArray != null && sparseArray.size() > 0) {

                if (isCompany(scanResult)) {

                    byte[] bytes = scanResult.getScanRecord().getBytes();
                    // The length guard of more than 30 bytes also covers the read of bytes[20]
                    // below.
                    if (bytes != null && bytes.length > 30) {
                        // The first five raw record bytes are formatted as ten uppercase hex
                        // digits so they can be compared as a string prefix.
                        String gengePre = String.format("%02X%02X%02X%02X%02X", bytes[0], bytes[1], bytes[2], bytes[3], bytes[4]);
                        // Prefix logging is suppressed when BleScanManager's app-id check is true;
                        // the result does not depend on the logging.
                        if (!BleScanManager.isRenphoAppId()) {
                            QNBleLogger.d("普通广播秤前缀=" + gengePre);
                        }
                        if (gengePre.equals("0201060609")) {
                            // Bit 7 of raw byte 20 chooses 121 or 120. The & 1 removes the sign
                            // extension of the shift: (byte)0x80 >> 7 gives -1, and -1 & 1 gives
                            // 1, so the result is 121.
                            int weightType = (byte) ((bytes[20] >> 7) & 1);
                            if (weightType == 0x01) {
                                lastCheckType = 121;
                            } else {
                                lastCheckType = 120;
                            }
                        }
                    } else {
                        QNBleLogger.e("普通广播秤广播数据为空或者长度不对");
                    }
                }
            }
        } else if (!TextUtils.isEmpty(localName) && "QS1".equals(localName)) {
            SparseArray<byte[]> sparseArray = scanResult.getScanRecord().getManufacturerSpecificData();

            if (sparseArray != null && sparseArray.size() > 0) {

                if (isCompany(scanResult)) {

                    byte[] bytes = scanResult.getScanRecord().getBytes();
                    // Two checks must both pass: a five-byte prefix, then raw bytes 7–8 equal to
                    // "AABB" or "AACC". Only then is the result 124.
                    String gengePre = String.format("%02X%02X%02X%02X%02X", bytes[0], bytes[1], bytes[2], bytes[3], bytes[4]);
                    if (gengePre.equals("0201061BFF")) {
                        String commendByte = String.format("%02X%02X", bytes[7], bytes[8]);
                        if (commendByte.equals("AABB") || commendByte.equals("AACC")) {
                            lastCheckType = 124;
                        }
                    }
                }
            }
        } else if (!TextUtils.isEmpty(localName) && "OKOK".equals(localName)) {
            // The "OKOK" name needs no company check; only raw bytes 2–3 formatted as "AA75",
            // compared without regard to case, give 122.
            byte[] bytes = scanResult.getScanRecord().getBytes();

            if (bytes != null && bytes.length > 16) {

                String gengePre = String.format("%02X%02X", bytes[2], bytes[3]);
                if(!BleScanManager.isRenphoAppId()) {
                    QNBleLogger.d("okok广播秤前缀=" + gengePre);
                }
                if ("AA75".equalsIgnoreCase(gengePre)) {

                    lastCheckType = 122;

                }

            } else {
                QNBleLogger.e("okok广播秤广播数据为空或者长度不对");
            }

        } else if (!TextUtils.isEmpty(localName) && "KitchenScale".equals(localName)) {
            // Two alternative markers: raw bytes 2–3 equal to "7A5F" give 123, otherwise raw bytes
            // 7–8 equal to "7A60" give 125. The first match wins.
            byte[] bytes = scanResult.getScanRecord().getBytes();
            if (bytes != null && bytes.length > 16) {
                String gengePre = String.format("%02X%02X", bytes[2], bytes[3]);
                String anotherGenge=String.format("%02X%02X", bytes[7], bytes[8]);
                if(!BleScanManager.isRenphoAppId()) {
                    QNBleLogger.d("厨房广播秤前缀=" + gengePre + ",双向前缀：" + anotherGenge);
                }
                if ("7A5F".equalsIgnoreCase(gengePre)) {
                    lastCheckType = 123;
                }else if("7A60".equalsIgnoreCase(anotherGenge)){
                    lastCheckType=125;
                }

            } else {
                QNBleLogger.e("厨房广播秤广播数据为空或者长度不对");
            }
        } else if (TextUtils.isEmpty(localName) ||
                (!localName.equals("QN-HS") && !localName.equals("QN-HS2"))) {
            // This branch takes empty names and every name except "QN-HS"/"QN-HS2"; those two
            // names go to the final else, which uses getHeightScaleType alone.
            if (isOkOkHealth(scanResult)) {
                lastCheckType = 145;
            } else {
                // The order sets priority: the 13-byte name check, then the height-scale UUIDs,
                // then the other private matchers, and finally the generic UUID route.
                if (getHeightScaleType(scanResult) != -1) {
                    //最上面就已经识别是身高秤了
                    lastCheckType = getHeightScaleType(scanResult);
                } else {
                    if (isISense(scanResult)) {
                        lastCheckType = 146;
                    } else if (isMedisans(scanResult)) {
                        lastCheckType = 136;
                    } else if (TextUtils.isEmpty(localName) || !localName.startsWith("Hi-QNCM")) {
                        List<ParcelUuid> uuidList = scanResult.getScanRecord().getServiceUuids();
                        // At least one of six known service UUIDs must be advertised before any
                        // manufacturer bytes are read.
                        if (uuidList != null && (uuidList.contains(new ParcelUuid(BleConst.UUID_IBT_SERVICES_1))
                                || uuidList.contains(new ParcelUuid(BleConst.UUID_IBT_SERVICES))
                                || uuidList.contains(new ParcelUuid(BleConst.UUID_CALMOTION_SERVICES))
                                || uuidList.contains(new ParcelUuid(BleConst.UUID_ALI_SERVICES))
                                || uuidList.contains(new ParcelUuid(UUID.fromString("0000ffa0-0000-1000-8000-00805f9b34fb")))
                                || uuidList.contains(new ParcelUuid(UUID.fromString("0000181d-0000-1000-8000-00805f9b34fb"))))) {

                            SparseArray<byte[]> sparseArray = scanResult.getScanRecord().getManufacturerSpecificData();
                            if (sparseArray != null && sparseArray.size() > 0) {
                                // 公司标识
                                decodeCompanyID(scanResult.getScanRecord());
                                if (isCompany(scanResult)) {
                                    // The UUIDs are tested in order, and each needs a payload
                                    // longer than 14 bytes. An advertisement with the 181d service
                                    // but a short payload falls through to the ffa0 test and then
                                    // to the flag-byte decoding.
                                    if (uuidList.contains(new ParcelUuid(UUID.fromString("0000181d-0000-1000-8000-00805f9b34fb")))
                                            && sparseArray.valueAt(0).length > 14) {

                                        lastCheckType = 131;
                                    } else if (uuidList.contains(new ParcelUuid(UUID.fromString("0000ffa0-0000-1000-8000-00805f9b34fb")))
                                            && sparseArray.valueAt(0).length > 14) {

                                        byte[] realFatdata = scanResult.getScanRecord().getManufacturerSpecificData().valueAt(0);
                                        // Bit 6 of manufacturer byte 18 splits 133 from 132. For
                                        // these codes the other bits of byte 18 are read as
                                        // feature flags by the isWspSupport methods.
                                        if (realFatdata.length > 18 && ((realFatdata[18] >> 6) & 0x01) == 0x01) {

                                            lastCheckType = 133;
                                        } else {

                                            lastCheckType = 132;
                                        }
                                    } else {
                                        // Kept for the fallback in lastCheckType, which reports
                                        // 100 for these service UUIDs or the two exact names when
                                        // no flag byte matched.
                                        boolean isWsp2OrAli = uuidList.contains(new ParcelUuid(BleConst.UUID_IBT_SERVICES_1))
                                                || uuidList.contains(new ParcelUuid(BleConst.UUID_IBT_SERVICES))
                                                || uuidList.contains(new ParcelUuid(BleConst.UUID_ALI_SERVICES));
                                        String truthLocalName = scanResult.getTruthLocalName();
                                        boolean isQNScale = "QN-Scale".equals(truthLocalName) || "QN-Scale1".equals(truthLocalName);
                                        byte[] bytes = sparseArray.valueAt(0);
                                        // Names equal to "QN-FAC" are decoded from byte 8 instead
                                        // of byte 11. A non-matching flag leaves -1 and does not
                                        // use the lastCheckType fallback.
                                        if ("QN-FAC".equals(truthLocalName)) {
                                            //广播秤
                                            byte flag = 0;
                                            if (bytes != null && bytes.length >= 9) {
                                                flag = bytes[8];
                                            }
                                            if (flag == 0x51 || flag == 0x52) {
                                                lastCheckType = 147;
                                            }
                                        } else if (bytes != null && bytes.length > 11) {
                                            // Byte 11 of the first manufacturer entry selects the
                                            // code. Several flags share a code; for example, 0x60,
                                            // 0x65, 0x66 and 0x68 all give 128, and later methods
                                            // read byte 11 again to tell them apart.
                                            byte flag = bytes[11];

                                            if (flag == 0x30 || flag == 0x31) {
                                                lastCheckType = 130;
                                            } else if (flag == 0x70) {

                                                lastCheckType = 135;

                                            } else if (flag == 0x71) {
                                                lastCheckType = 142;
                                            } else if (flag == 0x21) {

                                                lastCheckType = 101;

                                            } else if (flag == 0x50) {
                                                lastCheckType = 127;
                                            } else if (flag == 0x51 || flag == 0x52) {

                                                lastCheckType = 134;

                                            } else if (flag == 0x60 || flag == 0x65 || flag == 0x66 || flag == 0x68) {

                                                lastCheckType = 128;
                                            } else if (flag == 0x67) {

                                                lastCheckType = 152;
                                            } else if (flag == 0x61 || flag == 0x62) {

                                                lastCheckType = 129;
                                            } else if (flag == (byte) 0x80) {

                                                // The cast is needed because flag is a signed byte:
                                                // 0x80 as an int is 128, which a byte never equals,
                                                // while (byte) 0x80 is -128.
                                                lastCheckType = 143;
                                            } else {
                                                // Reached for an unlisted byte-11 value and, in the
                                                // next else, for payloads of 11 bytes or fewer; both
                                                // use the same name/UUID fallback.
                                                lastCheckType = lastCheckType(truthLocalName, isWsp2OrAli, isQNScale, lastCheckType, uuidList);
                                            }
                                        } else {
                                            lastCheckType = lastCheckType(truthLocalName, isWsp2OrAli, isQNScale, lastCheckType, uuidList);
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }

        } else {

            // Reached only for the exact names "QN-HS" and "QN-HS2", which are decided by
            // getHeightScaleType alone.
            lastCheckType = getHeightScaleType(scanResult);
        }

        // The legacy name checks run after all branches and overwrite their result. Because they
        // run in sequence, a name found in several lists ends with the last match: 141 beats 140,
        // which beats 2, which beats 1.
        if (isOldYolandaIotDevice(scanResult)) {
            lastCheckType = 1;
        }
        if (isOldYolandaMetalDevice(scanResult)) {
            lastCheckType = 2;
        }
        if (isOldYolandaWeightDevice(scanResult)) {
            lastCheckType = 140;
        }
        if (isOldYolandaCommonDevice(scanResult)) {
            lastCheckType = 141;
        }
        return lastCheckType;
    }

    /**
     * 获取身高秤类型(CP30a用）
     *
     * @param scanResult
     * @return
     */
    public static int getHeightScaleType(ScanResult scanResult) {
        // Returns -1 when the company id is not accepted or no height-scale UUID matches;
        // checkScaleType depends on that -1 to go on with the other matchers.
        int type = -1;
        if (isCompany(scanResult)) {
            List<ParcelUuid> uuidList = scanResult.getScanRecord().getServiceUuids();
            if (uuidList != null) {
                // The compat service UUID is tested first, so an advertisement carrying both it
                // and the CP30A UUID reports 144.
                if (uuidList.contains(new ParcelUuid(HeightScaleConstant.UUID_HEIGHT_SCALE_COMPAT_SERVICES))) {
                    type = 144;
                } else if (uuidList.contains(new ParcelUuid(HeightScaleConstant.UUID_CP30A_HEIGHT_SCALE_SERVICES))
                        || "QN-HS2".equals(scanResult.getTruthLocalName())) {
                    type = 137;
                } else if (uuidList.contains(new ParcelUuid(HeightScaleConstant.UUID_HEIGHT_SCALE_SERVICES))
                        || uuidList.contains(new ParcelUuid(HeightScaleConstant.UUID_HEIGHT_SCALE_READ))) {
                    byte[] realFatdata = scanResult.getScanRecord().getManufacturerSpecificData().valueAt(0);
                    // The marker 0x50 is read at byte 23 when the payload is longer than 23 bytes,
                    // otherwise at byte 11. A 20-byte payload with bytes[11]=0x50 gives 138; a
                    // 30-byte payload is judged only by bytes[23].
                    if (realFatdata != null && (realFatdata.length > 23 ? realFatdata[23] == 0x50 : (realFatdata.length > 11 && realFatdata[11] == 0x50))) {
                        type = 138;
                    } else {
                        type = 139;
                    }
                }
            }
        }
        return type;
    }

    //获取注册人数 水波纹需要用的
    public static int getWSPRegisterNumber(ScanResult scanResult) {
        // Byte 3 of the first manufacturer entry is read as the registered count, only for codes
        // 131, 132 and 133; any other code returns 0.
        int type = checkScaleType(scanResult);
        int number = 0;
        if (type == 132
                || type == 133
                || type == 131) {
            byte[] data = scanResult.getScanRecord().getManufacturerSpecificData().valueAt(0);
            number = data[3];
        }
        return number;
    }

    //获取总注册人数  水波纹需要用的
    public static int getWSPToTalNumber(ScanResult scanResult) {
        int type = checkScaleType(scanResult);
        int number = 0;
        if (type == 132
                || type == 133
                || type == 131) {
            byte[] data = scanResult.getScanRecord().getManufacturerSpecificData().valueAt(0);
            // The total count sits in byte 2, one position before the registered count read by
            // getWSPRegisterNumber.
            number = data[2];
        }
        return number;
    }

    //获取VA的注册人数  水波纹需要用的
    public static int getVARegisterNumber(ScanResult scanResult) {
        int type = checkScaleType(scanResult);
        int number = 0;
        if (isVaScale(type)) {
            byte[] data = scanResult.getScanRecord().getManufacturerSpecificData().valueAt(0);
            // For codes accepted by isVaScale, the registered count is byte 13 and the total is
            // byte 12, not bytes 3 and 2.
            number = data[13];
        }
        return number;
    }

    //获取VA的总注册人数  水波纹需要用的
    public static int getVAToTalNumber(ScanResult scanResult) {
        int type = checkScaleType(scanResult);
        int number = 0;
        if (isVaScale(type)) {
            byte[] data = scanResult.getScanRecord().getManufacturerSpecificData().valueAt(0);
            number = data[12];
        }
        return number;
    }

    /**
     * 获取水波纹秤的OTA信息
     *
     * @param scanResult
     */
    public static WspOTAInfo getWspOTAInfo(ScanResult scanResult) {
        // Returns null for codes other than 131–133 or for payloads of 16 bytes or fewer; callers
        // must handle null.
        int type = checkScaleType(scanResult);
        if (type == 133
                || type == 132
                || type == 131) {
            byte[] data = scanResult.getScanRecord().getManufacturerSpecificData().valueAt(0);
            if (data.length > 16) {
                WspOTAInfo wspOTAInfo = new WspOTAInfo();
                // Big-endian model from bytes 15–16: 0x01 and 0x2C give 256 + 44 = 300. The & 0xFF
                // stops negative bytes from borrowing from the high part.
                int hardwareModel = ((data[15] & 0xFF) << 8) + (data[16] & 0xFF);
                int deviceProtocolVer = data[5] & 0xFF;
                int appProtocolVer = data[6] & 0xFF;
                wspOTAInfo.setHardware_model(hardwareModel);
                // decodeInternalModel classifies the ScanResult again; for these codes it reaches
                // its last branch and formats bytes 0 and 1.
                wspOTAInfo.setInternal_model(decodeInternalModel(scanResult));
                wspOTAInfo.setCurrent_firmware_version(deviceProtocolVer);
                wspOTAInfo.setScaleVersion(appProtocolVer);
                wspOTAInfo.setMac(scanResult.getMac());
                return wspOTAInfo;
            }
        }
        return null;
    }

    /**
     * 获取需要ota的设备
     *
     * @param scanResult
     */
    public static WspOTAInfo isWspSupportBleOTA(ScanResult scanResult) {
        int type = checkScaleType(scanResult);
        if (type == 133
                || type == 132
                || type == 131) {
            byte[] data = scanResult.getScanRecord().getManufacturerSpecificData().valueAt(0);
            // Same fields as getWspOTAInfo, but a result is produced only when byte 7 equals 1;
            // otherwise null.
            if (data.length > 16 && !((data[7] & 0xFF) != 0x01)) {
                WspOTAInfo wspOTAInfo = new WspOTAInfo();
                int hardwareModel = ((data[15] & 0xFF) << 8) + (data[16] & 0xFF);
                int deviceProtocolVer = data[5] & 0xFF;
                int appProtocolVer = data[6] & 0xFF;
                wspOTAInfo.setHardware_model(hardwareModel);
                wspOTAInfo.setInternal_model(decodeInternalModel(scanResult));
                wspOTAInfo.setCurrent_firmware_version(deviceProtocolVer);
                wspOTAInfo.setScaleVersion(appProtocolVer);
                wspOTAInfo.setMac(scanResult.getMac());
                return wspOTAInfo;
            }
        }
        return null;
    }

    /**
     * 是否支持电阻断开功能
     *
     * @param scanResult
     */
    public static boolean isWspResistanceDisrupt(ScanResult scanResult) {
        int type = checkScaleType(scanResult);
        if (type == 133
                || type == 132
                || type == 131) {
            byte[] data = scanResult.getScanRecord().getManufacturerSpecificData().valueAt(0);
            // Byte 7 equal to 1 is the same condition that isWspSupportBleOTA requires, so the two
            // methods agree on the same advertisement.
            if (data.length > 7 && (data[7] & 0xFF) == 0x01) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取水波纹秤是否支持弓形
     *
     * @param okDeviceBroadcast
     * @return
     */
    public static boolean getWspSupportBow(ScanResult okDeviceBroadcast) {
        // Only code 131 is checked, unlike the other byte-8 flags, which also accept 132 and 133.
        if (checkScaleType(okDeviceBroadcast) == 131) {
            byte[] realFatdata = okDeviceBroadcast.getScanRecord().getManufacturerSpecificData().valueAt(0);
            // Bit 3 of byte 8. The other byte-8 bits read in this code are 7 (wifi), 4 (eight
            // electrodes), 2 (identify weight) and 1 (heart rate).
            if (realFatdata.length > 8 && ((realFatdata[8] >> 3) & 0x01) == 0x01) {
                return true;
            }
        }
        return false;
    }

    /**
     * 兼容身高秤是否支持wifi
     *
     * @param okDeviceBroadcast
     * @return
     */
    public static boolean isCompatHeightScaleSupportWifi(ScanResult okDeviceBroadcast) {
        // Any code other than 144 returns false, including the refined codes 148–151 that come
        // from checkCompatHeightScaleType.
        if (checkScaleType(okDeviceBroadcast) != 144) {
            return false;
        }
        byte[] realFatdata = okDeviceBroadcast.getScanRecord().getManufacturerSpecificData().valueAt(0);
        // True unless byte 23 is 84, the same value that checkCompatHeightScaleType maps to 151.
        return realFatdata != null && realFatdata[23] != 84;
    }

    /**
     * 获取是否支持连续八电极称重
     *
     * @param okDeviceBroadcast
     * @return
     */
    public static boolean isWspSupportEight(ScanResult okDeviceBroadcast) {
        int type = checkScaleType(okDeviceBroadcast);
        if (type == 133
                || type == 132
                || type == 131) {
            byte[] realFatdata = okDeviceBroadcast.getScanRecord().getManufacturerSpecificData().valueAt(0);
            if (realFatdata.length > 8) {
                // The int copy keeps the sign of the byte, which is harmless because only bit 4 is
                // isolated afterwards.
                int i = realFatdata[8];
                if (((i >> 4) & 0x01) == 0x01)
                    return true;
            }

        }
        return false;

    }


    /**
     * 获取ww是否支持四电极
     *
     * @param okDeviceBroadcast
     * @return
     */
    public static boolean isEightScaleSupportQuadMethod(ScanResult okDeviceBroadcast) {
        // WSP models are judged by bit 1 of byte 17; the VA codes are judged by a byte-11 value of
        // 0x52, which checkScaleType maps to 134. Other codes return false.
        int type = checkScaleType(okDeviceBroadcast);
        if (isWspSupportEight(okDeviceBroadcast)) {

            byte[] realFatdata = okDeviceBroadcast.getScanRecord().getManufacturerSpecificData().valueAt(0);
            if (realFatdata.length > 18) {
                int i = realFatdata[17];
                if (((i >> 1) & 0x01) == 0x01)
                    return true;
            }

        } else if (isVaScale(type)) {
            SparseArray<byte[]> sparseArray = okDeviceBroadcast.getScanRecord().getManufacturerSpecificData();
            if (sparseArray != null && sparseArray.size() > 0) {
                byte[] bytes = sparseArray.valueAt(0);
                if (bytes != null && bytes.length > 11) {
                    // Of the two byte-11 values that give 134, only 0x52 counts; 0x51 does not.
                    if (bytes[11] == 0x52) return true;
                }
            }

        }
        return false;
    }

    /**
     * 获取是否wifi
     *
     * @param okDeviceBroadcast
     * @return
     */
    public static boolean isWspSupportWifiScan(ScanResult okDeviceBroadcast) {
        int type = checkScaleType(okDeviceBroadcast);
        if (type == 133
                || type == 132
                || type == 131) {
            byte[] realFatdata = okDeviceBroadcast.getScanRecord().getManufacturerSpecificData().valueAt(0);
            if (realFatdata.length > 8) {
                int i = realFatdata[8];
                // Bit 7 of byte 8; a negative byte still yields 1 here after the & 0x01.
                if (((i >> 7) & 0x01) == 0x01)
                    return true;
            }

        }
        return false;

    }

    /**
     * 获取是否支持心率测量
     *
     * @param okDeviceBroadcast
     * @return
     */
    public static boolean isWspSupportHeartRate(ScanResult okDeviceBroadcast) {
        int type = checkScaleType(okDeviceBroadcast);
        if (type == 133
                || type == 132
                || type == 131) {
            byte[] realFatdata = okDeviceBroadcast.getScanRecord().getManufacturerSpecificData().valueAt(0);
            if (realFatdata.length > 8) {
                int i = realFatdata[8];
                // Bit 1 of byte 8; the same byte carries the flags read by the other WSP support
                // methods.
                if (((i >> 1) & 0x01) == 0x01)
                    return true;
            }

        }
        return false;

    }

    /**
     * 获取是否支持测量识别提醒
     *
     * @param okDeviceBroadcast
     * @return
     */
    public static boolean isWspSupportIdentifyWeight(ScanResult okDeviceBroadcast) {
        int type = checkScaleType(okDeviceBroadcast);
        if (type == 133
                || type == 132
                || type == 131) {
            byte[] realFatdata = okDeviceBroadcast.getScanRecord().getManufacturerSpecificData().valueAt(0);
            if (realFatdata.length > 8) {
                int i = realFatdata[8];
                // Bit 2 of byte 8.
                if (((i >> 2) & 0x01) == 0x01)
                    return true;
            }

        }
        return false;

    }

    /**
     * 是否支持强制使用电阻分析
     *
     * @param okDeviceBroadcast
     * @return
     */
    public static boolean isWspSupportOverwriteResistance(ScanResult okDeviceBroadcast) {
        // Code 131 is left out here, while the other byte-18 flags accept it.
        int type = checkScaleType(okDeviceBroadcast);
        if (type == 133
                || type == 132) {
            byte[] data = okDeviceBroadcast.getScanRecord().getManufacturerSpecificData().valueAt(0);
            // Bit 7 of byte 18. Bit 6 of the same byte is the one checkScaleType uses to choose
            // 133 over 132.
            return data.length > 18
                    && ((data[18] >> 7) & 0x01) == 0x01;

        }
        return false;
    }

    /**
     * 判断是否支持 孕妇模式
     *
     * @param okDeviceBroadcast
     * @return
     */
    public static boolean isWspSupportPregnantMode(ScanResult okDeviceBroadcast) {
        int type = ScaleBleUtils.checkScaleType(okDeviceBroadcast);
        if (type == 132
                || type == 133
                || type == 131) {
            byte[] data = okDeviceBroadcast.getScanRecord().getManufacturerSpecificData().valueAt(0);
            // Bit 5 of byte 18. The following methods read bits 4 down to 0 of this byte, one per
            // method.
            return data.length > 18
                    && ((data[18] >> 5) & 0x01) == 0x01;

        }
        return false;
    }

    /**
     * 判断是否支持 访客模式电阻值校准
     *
     * @param okDeviceBroadcast
     * @return
     */
    public static boolean isWspSupportVisitorResistanceAdjust(ScanResult okDeviceBroadcast) {
        int type = ScaleBleUtils.checkScaleType(okDeviceBroadcast);
        if (type == 132
                || type == 133
                || type == 131) {
            byte[] data = okDeviceBroadcast.getScanRecord().getManufacturerSpecificData().valueAt(0);
            // Bit 4 of byte 18.
            return data.length > 18
                    && ((data[18] >> 4) & 0x01) == 0x01;

        }
        return false;
    }

    /**
     * 判断是否支持 读SN
     *
     * @param okDeviceBroadcast
     * @return
     */
    public static boolean isWspSupportReadSN(ScanResult okDeviceBroadcast) {
        int type = ScaleBleUtils.checkScaleType(okDeviceBroadcast);
        if (type == 132
                || type == 133
                || type == 131) {
            byte[] data = okDeviceBroadcast.getScanRecord().getManufacturerSpecificData().valueAt(0);
            // Bit 3 of byte 18.
            return data.length > 18
                    && ((data[18] >> 3) & 0x01) == 0x01;

        }
        return false;
    }

    /**
     * 判断是否支持 读设备信息
     *
     * @param okDeviceBroadcast
     * @return
     */
    public static boolean isWspSupportReadDeviceInfo(ScanResult okDeviceBroadcast) {
        int type = ScaleBleUtils.checkScaleType(okDeviceBroadcast);
        if (type == 132
                || type == 133
                || type == 131) {
            byte[] data = okDeviceBroadcast.getScanRecord().getManufacturerSpecificData().valueAt(0);
            // Bit 2 of byte 18.
            return data.length > 18
                    && ((data[18] >> 2) & 0x01) == 0x01;

        }
        return false;
    }

    /**
     * 判断是否支持 Https配网
     *
     * @param okDeviceBroadcast
     * @return
     */
    public static boolean isWspsupportHttps(ScanResult okDeviceBroadcast) {
        int type = ScaleBleUtils.checkScaleType(okDeviceBroadcast);
        if (type == 132
                || type == 133
                || type == 131) {
            byte[] data = okDeviceBroadcast.getScanRecord().getManufacturerSpecificData().valueAt(0);
            // Bit 1 of byte 18.
            return data.length > 18
                    && ((data[18] >> 1) & 0x01) == 0x01;

        }
        return false;
    }

    /**
     * 判断是否支持 语音广播
     *
     * @param okDeviceBroadcast
     * @return
     */
    public static boolean isWspSupportVoiceBroadcast(ScanResult okDeviceBroadcast) {
        int type = ScaleBleUtils.checkScaleType(okDeviceBroadcast);
        if (type == 132
                || type == 133
                || type == 131) {
            byte[] data = okDeviceBroadcast.getScanRecord().getManufacturerSpecificData().valueAt(0);
            // Bit 0 of byte 18; the shift by 0 keeps the same form as the other byte-18 checks.
            return data.length > 18
                    && ((data[18] >> 0) & 0x01) == 0x01;

        }
        return false;
    }


    /**
     * 广播自定义协议
     */
    public static int checkBroadCastType(ScanResult scanResult) {
        // Returns bit 4 of raw record byte 22 (0 or 1) for code 124, and -1 for every other code
        // or a short record.
        int type = -1;
        if (checkScaleType(scanResult) == 124) {
            byte[] bytes = scanResult.getScanRecord().getBytes();
            if (bytes.length > 22) {
                type = (bytes[22] >> 4) & 1;
            }
        }
        return type;
    }

    /**
     * 广播自定义协议，是否连上APP
     *
     * @param scanResult
     * @param context
     * @return
     */
    public static boolean checkoutBroadCastConnected(ScanResult scanResult, Context context) {
        int type = checkScaleType(scanResult);
        if (type == 124) {
            byte[] bytes = scanResult.getScanRecord().getBytes();
            if (bytes.length > 21) {
                // Raw record bytes 21, 20 and 19 are formatted in reverse order so they can be
                // compared with the last three octets of the Android-ID-based MAC, also reversed.
                String gengePre = String.format("%02X%02X%02X", bytes[21], bytes[20], bytes[19]);
                String mac = MacUtils.getAndroidIdAsMac(context);
                String[] macAndroid = mac.split(":");
                // For a MAC "AA:BB:CC:DD:EE:FF" the split gives six parts, and parts 5, 4 and 3
                // join into "FFEEDD".
                String tempmac = macAndroid[5] + macAndroid[4] + macAndroid[3];
                // "FFFFFF" returns false at once. Otherwise the result is true when the advertised
                // bytes differ from this phone's value, and false when they match.
                if (gengePre.equals("FFFFFF")) {
                    return false;
                } else if (gengePre.equals("FFFFFF") || !gengePre.equals(tempmac)) {
                    return true;
                }
            }
        } else if (type == 125) {
            byte[] bytes = scanResult.getScanRecord().getBytes();
            if (bytes.length > 19) {
                // Code 125 uses the same comparison, but with raw bytes 18, 17 and 16.
                String genge = String.format("%02X%02X%02X", bytes[18], bytes[17], bytes[16]);
                String myMac = MacUtils.getAndroidIdAsMac(context);
                String[] realMacArr = myMac.split(":");
                String realMac = realMacArr[5] + realMacArr[4] + realMacArr[3];
                if (genge.equals("FFFFFF")) {
                    return false;
                } else if (genge.equals("FFFFFF") || !genge.equals(realMac)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断世广播状态
     */
    public static boolean decodeState(ScanRecord broadcast) {
        SparseArray<byte[]> sparseArray = broadcast.getManufacturerSpecificData();
        if (sparseArray != null && sparseArray.size() > 0) {
            byte[] data = sparseArray.valueAt(0);
            if (data != null && data.length > 3) {
                // Returns false only when byte 3 of the first manufacturer entry is 1 or 3; any
                // other value returns true.
                if (data[3] == 0x01 || data[3] == 0x03) {
                    return false;
                }
                return true;
            }
        }
        // A missing manufacturer entry or a payload of 3 bytes or fewer also returns true.
        return true;
    }

    /**
     * 解析内部型号
     *
     * @param broadcast
     * @return
     */
    public static String decodeInternalModel(ScanResult broadcast) {
        // "0000" is the default when the payload is too short; an empty string is returned only
        // for an unrecognised device.
        String model = "0000";
        int scaleType = ScaleBleUtils.checkScaleType(broadcast);
        if (scaleType == -1) {//没有这个类型，直接解析失败
            return "";
        }
        // Some codes have fixed answers (147 and the legacy codes 1, 2, 140 and 141 give "0000";
        // 146 gives "0B54"). The rest format two bytes, whose position and order depend on the
        // code.
        if (scaleType == 147) {
            return "0000";
        } else if (scaleType == 120 || scaleType == 121) {
            SparseArray<byte[]> sparseArray = broadcast.getScanRecord().getManufacturerSpecificData();
            if (sparseArray != null && sparseArray.size() > 0) {
                byte[] bytes = sparseArray.valueAt(0);
                if (bytes != null && bytes.length > 16) {
                    // Bytes 13 and 14 are swapped: bytes[13]=0x34 and bytes[14]=0x12 give "1234".
                    model = String.format("%02X%02X", bytes[14], bytes[13]);
                }
            }
        } else if (scaleType == 124) {
            SparseArray<byte[]> sparseArray = broadcast.getScanRecord().getManufacturerSpecificData();
            if (sparseArray != null && sparseArray.size() > 0) {
                byte[] bytes = sparseArray.valueAt(0);
                if (bytes != null && bytes.length > 23) {
                    // Bytes 20 and 21 are also swapped, but this needs a payload longer than 23
                    // bytes.
                    model = String.format("%02X%02X", bytes[21], bytes[20]);
                }
            }

        } else if (scaleType == 122 || scaleType == 123) {
            // Codes 122 and 123 read the raw record bytes rather than the manufacturer entry, in
            // their stored order at 8 and 9.
            byte[] bytes = broadcast.getScanRecord().getBytes();
            if (bytes != null && bytes.length > 16) {
                model = String.format("%02X%02X", bytes[8], bytes[9]);
            }

        } else if (scaleType == 145) {
            byte[] bytes = broadcast.getScanRecord().getBytes();
            // Code 145 reads the same raw positions 8 and 9 as 122/123, with no length guard of
            // its own.
            model = String.format("%02X%02X", bytes[8], bytes[9]);
        } else if (scaleType == 146) {
            return "0B54";
        } else if (scaleType == 125) {
            byte[] bytes = broadcast.getScanRecord().getBytes();
            if (bytes != null && bytes.length > 26) {
                // Code 125 takes raw bytes 22 and 23 in stored order and needs a record longer
                // than 26 bytes.
                model = String.format("%02X%02X", bytes[22], bytes[23]);
            }
        } else if (scaleType == 137 || scaleType == 144 || scaleType == 138 || scaleType == 139) {
            SparseArray<byte[]> sparseArray = broadcast.getScanRecord().getManufacturerSpecificData();
            if (sparseArray != null && sparseArray.size() > 0) {
                byte[] bytes = sparseArray.valueAt(0);
                if (bytes != null && bytes.length > 11) {

                    // The height-scale codes take bytes 0 and 1 in order, but need more than 11
                    // bytes, unlike the last else, which needs only 2.
                    model = String.format("%02X%02X", bytes[0], bytes[1]);
                }
            }
        } else if (scaleType == 1 || scaleType == 2 || scaleType == 140 || scaleType == 141) {
            return "0000";
        } else {
            SparseArray<byte[]> sparseArray = broadcast.getScanRecord().getManufacturerSpecificData();
            if (sparseArray != null && sparseArray.size() > 0) {
                byte[] bytes = sparseArray.valueAt(0);
                if (bytes != null && bytes.length > 1) {
                    // The fallback for all other codes, including the WSP and VA families, takes
                    // the first two manufacturer bytes as the model.
                    model = String.format("%02X%02X", bytes[0], bytes[1]);
                }
            }
        }

        return model;
    }

    /**
     * 对应CP30A，解析身高秤内部型号
     *
     * @return
     */
    public static String decodeCP30AInternalModel(ScanResult scanResult) {
        String model = "0000";
        // The gate is the local name "QN-HS2", not the classified type; any other name returns
        // "0000".
        if ("QN-HS2".equals(scanResult.getLocalName())) {
            SparseArray<byte[]> sparseArray = scanResult.getScanRecord().getManufacturerSpecificData();
            if (sparseArray != null && sparseArray.size() > 0) {
                byte[] bytes = sparseArray.valueAt(0);
                if (bytes != null && bytes.length > 2) {
                    model = String.format("%02X%02X", bytes[0], bytes[1]);
                }
            }
        }

        return model;
    }

    public static int decodeCompanyID(ScanRecord broadcast) {
        SparseArray<byte[]> sparseArray = broadcast.getManufacturerSpecificData();
        if (sparseArray != null && sparseArray.size() > 0) {
            // SparseArray keeps its keys sorted ascending, so when several manufacturer entries
            // are present this is the smallest company id.
            int companyId = sparseArray.keyAt(0);
            return companyId;
        }
        // 0 signals that there is no manufacturer data; it never matches the accepted ids 65535 or
        // 424.
        return 0;
    }


    /**
     * 是否公司秤
     */
    private static boolean isCompany(ScanResult okDeviceBroadcast) {
        // The company id is read from the shared config on every call, so a change to the config
        // affects later classifications.
        String id = ScaleConfigManager.getInstance().getScaleConfig().getCompanyId();
        if (TextUtils.isEmpty(id)){
            id =QN_SCALE_COMPANY_BLE_ID;
        }
        // The config string is parsed as hexadecimal; text that is not hex makes Integer.parseInt
        // throw NumberFormatException out of every classification.
        int compayID = Integer.parseInt(id, 16);
        int currentID = ScaleBleUtils.decodeCompanyID(okDeviceBroadcast.getScanRecord());
        // Either the configured id or the fixed second id is accepted.
        return currentID == compayID || currentID == Integer.parseInt(ALI_SCALE_COMPANY_BLE_ID, 16);
    }

    /**
     * 是否新水波纹协议
     *
     * @param okDeviceBroadcast
     * @return
     */
    public static boolean isNewWspProtocol(ScanResult okDeviceBroadcast) {
        List<ParcelUuid> uuidList = okDeviceBroadcast.getScanRecord().getServiceUuids();
        // True only when exactly one service UUID is advertised and it is ffa0; an extra UUID
        // gives false.
        if (uuidList != null && uuidList.size() == 1) {
            UUID uuid = uuidList.get(0).getUuid();
            UUID newProtocolUUID = UUID.fromString("0000ffa0-0000-1000-8000-00805f9b34fb");
            boolean isSame = uuid.toString().equals(newProtocolUUID.toString());
            return isSame;
        }
        return false;
    }


    /**
     * 老版本测脂仪蓝牙广播秤
     *
     * @param scanResult
     * @return
     */
    private static boolean isOldYolandaIotDevice(ScanResult scanResult) {
        // Exact name match, compared with case; checkScaleType then forces code 1.
        return scanResult.getLocalName() != null && scanResult.getLocalName().equals("Yolanda-CS10C");
    }

    /**
     * 老版本异常检测仪
     *
     * @param scanResult
     */
    private static boolean isOldYolandaCommonDevice(ScanResult scanResult) {
        // Membership in a name list held by ScanResult; a match forces code 141, which wins over
        // the other legacy codes.
        return scanResult.getLocalName() != null && ScanResult.OLD_COMMON_DEVICES.contains(scanResult.getLocalName());
    }

    /**
     * 老版本人体成分秤
     *
     * @param scanResult
     */
    private static boolean isOldYolandaMetalDevice(ScanResult scanResult) {
        return scanResult.getLocalName() != null && ScanResult.OLD_METAL_DEVICES.contains(scanResult.getLocalName());
    }

    /**
     * 老版本体重秤
     *
     * @param scanResult
     */
    private static boolean isOldYolandaWeightDevice(ScanResult scanResult) {
        return scanResult.getLocalName() != null && ScanResult.OLD_WEIGHT_DEVICES.contains(scanResult.getLocalName());
    }

    /**
     * 是否卡尔曼的八电极秤
     *
     * @return
     */
    public static boolean isKalmanEightScale(int type) {
        // Code 152 comes from byte-11 flag 0x67 in checkScaleType.
        return type == 152;
    }

    //VA体脂秤是否支持婴儿测量
    public static boolean isVaSupportBabyMeasure(ScanResult scanResult) {
        // Bit 3 of VA byte 15. The other bits of this byte are read by nearby methods: 0 screen, 1
        // body age, 2 resistance encryption, 4 buzzer, 5 battery, 6 user info, 7 strip light.
        int type = checkScaleType(scanResult);
        if (isVaScale(type)) {
            SparseArray<byte[]> sparseArray = scanResult.getScanRecord().getManufacturerSpecificData();
            if (sparseArray != null && sparseArray.size() > 0) {
                byte[] bytes = sparseArray.valueAt(0);
                if (bytes != null && bytes.length > 15 && (bytes[15] >> 3 & 0x01) == 0x01) {
                    return true;
                }
            }
        }
        return false;
    }

    //VA体脂秤是否支持蜂鸣器
    public static boolean isVaSupportBuzzer(ScanResult scanResult) {
        int type = checkScaleType(scanResult);
        if (isVaScale(type)) {
            SparseArray<byte[]> sparseArray = scanResult.getScanRecord().getManufacturerSpecificData();
            if (sparseArray != null && sparseArray.size() > 0) {
                byte[] bytes = sparseArray.valueAt(0);
                // Bit 4 of byte 15. Precedence makes bytes[15] >> 4 & 0x01 group as (bytes[15] >>
                // 4) & 0x01.
                if (bytes != null && bytes.length > 15 && (bytes[15] >> 4 & 0x01) == 0x01) {
                    return true;
                }
            }
        }
        return false;
    }

    // VA体脂秤是否支持读取电池电量
    public static boolean isVaSupportReadBattery(ScanResult scanResult) {
        int type = checkScaleType(scanResult);
        if (isVaScale(type)) {
            SparseArray<byte[]> sparseArray = scanResult.getScanRecord().getManufacturerSpecificData();
            if (sparseArray != null && sparseArray.size() > 0) {
                byte[] bytes = sparseArray.valueAt(0);
                // Bit 5 of byte 15.
                if (bytes != null && bytes.length > 15 && (bytes[15] >> 5 & 0x01) == 0x01) {
                    return true;
                }
            }
        }
        return false;
    }

    // VA体脂秤是否支持可以读取称端用户信息
    public static boolean isVaSupportReadScaleUserInfo(ScanResult scanResult) {
        int type = checkScaleType(scanResult);
        if (isVaScale(type)) {
            SparseArray<byte[]> sparseArray = scanResult.getScanRecord().getManufacturerSpecificData();
            if (sparseArray != null && sparseArray.size() > 0) {
                byte[] bytes = sparseArray.valueAt(0);
                // Bit 6 of byte 15.
                if (bytes != null && bytes.length > 15 && (bytes[15] >> 6 & 0x01) == 0x01) {
                    return true;
                }
            }
        }
        return false;
    }

    // VA体脂秤是否支持灯带开关
    public static boolean isVaSupportSwitchStripLight(ScanResult scanResult) {
        int type = checkScaleType(scanResult);
        if (isVaScale(type)) {
            SparseArray<byte[]> sparseArray = scanResult.getScanRecord().getManufacturerSpecificData();
            if (sparseArray != null && sparseArray.size() > 0) {
                byte[] bytes = sparseArray.valueAt(0);
                // Bit 7 of byte 15; the & 0x01 keeps a negative byte from yielding anything other
                // than 0 or 1.
                if (bytes != null && bytes.length > 15 && (bytes[15] >> 7 & 0x01) == 0x01) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * VA体脂秤是否支持芯片级别单边OTA升级
     * @param scanResult
     * @return
     */
    public static boolean isExplicitlySupportJieLiSingleOTA(ScanResult scanResult) {
        // Reads byte 16 of VA payloads of at least 17 bytes, using ConvertUtils.getBit with index
        // 2.
        if (isVaScale(checkScaleType(scanResult))) {
            SparseArray<byte[]> sparseArray = scanResult.getScanRecord().getManufacturerSpecificData();
            if (sparseArray != null && sparseArray.size() > 0) {
                byte[] bytes = sparseArray.valueAt(0);
                if (bytes != null && bytes.length >= 17) {
                    if (ConvertUtils.getBit(bytes[16], 2) == 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * VA体脂秤是否支持芯片级别双边OTA升级
     * @param scanResult
     * @return
     */
    public static boolean isExplicitlySupportJieLiDoubleOTA(ScanResult scanResult) {
        if (isVaScale(checkScaleType(scanResult))) {
            SparseArray<byte[]> sparseArray = scanResult.getScanRecord().getManufacturerSpecificData();
            if (sparseArray != null && sparseArray.size() > 0) {
                byte[] bytes = sparseArray.valueAt(0);
                if (bytes != null && bytes.length >= 17) {
                    // Same byte 16 as the single-chip check, but with getBit index 3.
                    if (ConvertUtils.getBit(bytes[16], 3) == 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // VA体脂秤是否支持发送最近测量数据
    public static boolean isVaSupportSendRecentMeasureData(ScanResult scanResult) {
        int type = checkScaleType(scanResult);
        if (isVaScale(type)) {
            SparseArray<byte[]> sparseArray = scanResult.getScanRecord().getManufacturerSpecificData();
            if (sparseArray != null && sparseArray.size() > 0) {
                byte[] bytes = sparseArray.valueAt(0);
                // Bit 0 of byte 16, masked directly rather than through ConvertUtils.
                if (bytes != null && bytes.length >= 17 && (bytes[16] & 0x01) == 0x01) {
                    return true;
                }
            }
        }
        return false;
    }

    // 是否支持重力精度计算
    public static boolean isSupportGravityPrecision(ScanResult scanResult) {
        int type = checkScaleType(scanResult);
        if (isVaScale(type)) {
            byte[] bytes = scanResult.getScanRecord().getManufacturerSpecificData().valueAt(0);
            // Uses the same byte 16, index 5 check as isSupportAccelerationRatio, so the two
            // always agree for VA codes.
            if (bytes.length > 16 && (ConvertUtils.getBit(bytes[16], 5) == 1)) {
                return true;
            }
        } else if (type == 100 ||
                type == 130 ||
                type == 127 ||
                type == 135 ||
                type == 142) {
            // Codes 100, 130, 127, 135 and 142 carry the flag as bit 2 of byte 12 instead.
            SparseArray<byte[]> sparseArray = scanResult.getScanRecord().getManufacturerSpecificData();
            if (sparseArray != null && sparseArray.size() > 0) {
                byte[] bytes = sparseArray.valueAt(0);
                if (bytes != null && bytes.length > 12 && ((bytes[12] >> 2) & 0x01) == 0x01) {
                    return true;
                }
            }
        }
        return false;
    }

    // 是否支持显示体重等级
    public static boolean isSupportShowWeightLevel(ScanResult scanResult) {
        // Does not classify the device; it only tests whether byte 11 is 0x68, one of the values
        // checkScaleType maps to 128.
        byte[] bytes = scanResult.getScanRecord().getManufacturerSpecificData().valueAt(0);
        return bytes != null && bytes.length > 11 && bytes[11] == 0x68;
    }

    //VA的秤使用哪个公式计算
    public static String getBiaTypeString(ScanResult scanResult) {
        int type = checkScaleType(scanResult);
        if (isVaScale(type)) {
            SparseArray<byte[]> sparseArray = scanResult.getScanRecord().getManufacturerSpecificData();
            if (sparseArray != null && sparseArray.size() > 0) {
                byte[] bytes = sparseArray.valueAt(0);
                if (bytes != null && bytes.length > 14) {
                    // Byte 14 value 1 or 2 picks the name returned; any other value, a short
                    // payload or a non-VA code returns an empty string.
                    int byte14 = bytes[14];
                    if (byte14 == 0x01) {
                        return "AF4300";
                    } else if (byte14 == 0x02) {
                        return "BH66F2663";
                    }
                }
            }
        }
        return "";
    }

    /**
     * Only code 101 (byte-11 flag 0x21) has a version, read from byte 12 through
     * ConvertUtils.byte2Int; anything else returns 0.
     */
    public static int getKichenScaleProtocolVer(ScanResult scanResult) {
        int scaleType = ScaleBleUtils.checkScaleType(scanResult);
        if (scaleType == 101) {
            SparseArray<byte[]> sparseArray = scanResult.getScanRecord().getManufacturerSpecificData();
            if (sparseArray != null && sparseArray.size() > 0) {
                byte[] bytes = sparseArray.valueAt(0);
                if (bytes != null && bytes.length >= 13) {
                    return ConvertUtils.byte2Int(bytes[12]);
                }
            }
        }
        return 0;
    }

    public static boolean isVaOnlySupportWeightReckonMethod(ScanResult scanResult) {
        int type = checkScaleType(scanResult);
        if (isVaScale(type)) {
            SparseArray<byte[]> sparseArray = scanResult.getScanRecord().getManufacturerSpecificData();
            if (sparseArray != null && sparseArray.size() > 0) {
                byte[] bytes = sparseArray.valueAt(0);
                // Byte 11 value 0x65 is one of the values mapped to 128, so this check separates
                // that value within the code.
                if (bytes[11] == 0x65) {
                    return true;
                }
            }
        }
        return false;
    }

    // VA秤是否是体重秤
    public static boolean isVaWeightScale(ScanResult scanResult) {
        int type = checkScaleType(scanResult);
        if (isVaScale(type)) {
            SparseArray<byte[]> sparseArray = scanResult.getScanRecord().getManufacturerSpecificData();
            if (sparseArray != null && sparseArray.size() > 0) {
                byte[] bytes = sparseArray.valueAt(0);
                // Byte 11 value 0x66 marks the weight-only variant within code 128.
                if (bytes[11] == 0x66) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否支持更改秤端身体年龄
     *
     * @return
     */
    public static boolean isSupportChangeScaleBodyAge(ScanResult scanResult) {
        int type = checkScaleType(scanResult);
        if (isVaScale(type)) {
            SparseArray<byte[]> sparseArray = scanResult.getScanRecord().getManufacturerSpecificData();
            if (sparseArray != null && sparseArray.size() > 0) {
                byte[] bytes = sparseArray.valueAt(0);
                // Bit 1 of VA byte 15.
                if (bytes != null && bytes.length > 15 && (bytes[15] >> 1 & 0x01) == 0x01) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取屏幕类型，返回 0、1 或 2
     *
     * @param scanResult
     * @return
     */
    public static int checkScreenType(ScanResult scanResult) {
        // Returns 1 for the 18888 flag, 2 for the 1024 flag, and otherwise 0.
        boolean is18888Version = false;
        boolean is1024ScreenVersion = false;
        int type = checkScaleType(scanResult);
        if (isVaScale(type)) {
            SparseArray<byte[]> sparseArray = scanResult.getScanRecord().getManufacturerSpecificData();
            if (sparseArray != null && sparseArray.size() > 0) {
                byte[] bytes = sparseArray.valueAt(0);
                if (bytes != null && bytes.length > 15) {
                    // Bit 0 of VA byte 15; when set, it outranks the 1024 flag in the result.
                    is18888Version = (bytes[15] & 0x01) == 0x01;
                    if (bytes.length >= 17) {
                        // The 1024 flag exists only in payloads of at least 17 bytes, at byte 16
                        // through ConvertUtils.getBit index 1.
                        boolean is1024ScreenVersion1 = ConvertUtils.getBit(bytes[16], 1) == 1;
                        is1024ScreenVersion = is1024ScreenVersion1;
                    }
                }
            }
        } else if (type == 100
                || type == 130
                || type == 127
                || type == 135
                || type == 142) {
            SparseArray<byte[]> sparseArray = scanResult.getScanRecord().getManufacturerSpecificData();
            if (sparseArray != null && sparseArray.size() > 0) {
                byte[] bytes = sparseArray.valueAt(0);
                // This code group has no 1024 flag, so its result is only 1 or 0.
                if (bytes != null && bytes.length > 12 && ((bytes[12] >> 3) & 0x01) == 0x01) {
                    is18888Version = true;
                }
            }
        }

        // Both flags set gives 1, because the 18888 test comes first in the ternary.
        return is18888Version ? 1 : (is1024ScreenVersion ? 2 : 0);
    }

    /**
     * Gives the same answer as checkScreenType(...) == 1, but cannot report the 1024 screen.
     */
    @Deprecated
    public static boolean is18888Screen(ScanResult scanResult) {
        boolean is18888Version = false;
        int type = checkScaleType(scanResult);
        if (isVaScale(type)) {
            SparseArray<byte[]> sparseArray = scanResult.getScanRecord().getManufacturerSpecificData();
            if (sparseArray != null && sparseArray.size() > 0) {
                byte[] bytes = sparseArray.valueAt(0);
                if (bytes != null && bytes.length > 15 && (bytes[15] & 0x01) == 0x01) {
                    is18888Version = true;
                } else {
                    is18888Version = false;
                }
            }
        } else if (type == 100
                || type == 130
                || type == 127
                || type == 135
                || type == 142) {
            SparseArray<byte[]> sparseArray = scanResult.getScanRecord().getManufacturerSpecificData();
            if (sparseArray != null && sparseArray.size() > 0) {
                byte[] bytes = sparseArray.valueAt(0);
                if (bytes != null && bytes.length > 12 && ((bytes[12] >> 3) & 0x01) == 0x01) {
                    is18888Version = true;
                } else {
                    is18888Version = false;
                }
            }
        } else {
            is18888Version = false;
        }

        return is18888Version;
    }

    /**
     * The company id must match, and the first manufacturer value must be exactly 21 bytes long.
     */
    private static boolean isISense(ScanResult scanResult) {
        if (isCompany(scanResult)) {
            byte[] bytes = scanResult.getFirstManufacturerValue();
            if (bytes != null && bytes.length == 21) {
                // ConvertUtils.bytes2HexString output is compared with a space-separated,
                // uppercase five-byte pattern.
                String head = ConvertUtils.bytes2HexString(bytes[0], bytes[1], bytes[2], bytes[3], bytes[4]);
                // Assigning the byte to an int sign-extends it, so comparing with (byte) 0xA0
                // (-96) matches a stored 0xA0 byte.
                int deviceType = bytes[11];
                boolean isIsenseScale = head.equals("30 03 03 09 2F")
                        && (deviceType == (byte) 0xA0 || deviceType == (byte) 0xAA);
                return isIsenseScale;
            }
        }
        return false;
    }

    /**
     * 是否使用电阻加密
     *
     * @param scanResult
     * @return
     */
    public static boolean isUseResistanceEncrypt(ScanResult scanResult) {
        // VA codes use bit 2 of byte 15; codes 100, 130, 127, 135 and 142 use bit 0 of byte 12.
        int type = checkScaleType(scanResult);
        if (isVaScale(type)) {
            SparseArray<byte[]> sparseArray = scanResult.getScanRecord().getManufacturerSpecificData();
            if (sparseArray != null && sparseArray.size() > 0) {
                byte[] bytes = sparseArray.valueAt(0);
                if (bytes != null && bytes.length > 15 && (bytes[15] >> 2 & 0x01) == 0x01) {
                    return true;
                }
            }
        } else if (type == 100
                || type == 130
                || type == 127
                || type == 135
                || type == 142) {
            SparseArray<byte[]> sparseArray = scanResult.getScanRecord().getManufacturerSpecificData();
            if (sparseArray != null && sparseArray.size() > 0) {
                byte[] bytes = sparseArray.valueAt(0);
                if (bytes != null && bytes.length > 12 && (bytes[12] & 0x01) == 0x01) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否支持加速比
     */
    public static boolean isSupportAccelerationRatio(ScanResult scanResult) {
        int type = checkScaleType(scanResult);
        if (isVaScale(type)) {
            byte[] bytes = scanResult.getScanRecord().getManufacturerSpecificData().valueAt(0);
            // The same bit as the VA branch of isSupportGravityPrecision, but other codes always
            // return false here.
            return bytes.length > 16
                    && (ConvertUtils.getBit(bytes[16], 5) == 1);
        }
        return false;
    }

    /**
     * 是否支持追零
     *
     * @param scanResult
     * @return
     */
    public static boolean isSupportChasingZero(ScanResult scanResult) {
        // Reads byte 16 with ConvertUtils.getBit index 4, only for VA codes.
        int type = checkScaleType(scanResult);
        if (isVaScale(type)) {
            byte[] bytes = scanResult.getScanRecord().getManufacturerSpecificData().valueAt(0);
            return bytes.length > 16
                    && (ConvertUtils.getBit(bytes[16], 4) == 1);
        }
        return false;
    }

    //是否能识别出秤类型
    public static boolean isQNScale(ScanResult scanResult) {
        // Any non -1 classification counts, including the legacy-name overrides and the kitchen
        // and height scales.
        int type = checkScaleType(scanResult);
        return type != -1;
    }

    /**
     * Returns the passed lastCheckType unchanged unless the conditions below hold. Both callers
     * pass -1, so the result is either 100 or -1.
     */
    private static int lastCheckType(String localName, boolean isWsp2OrAli, boolean isQNScale, int lastCheckType,List<ParcelUuid> uuidList) {
        // Needs a non-empty true local name together with one of three conditions: one of the
        // three service UUIDs, the two exact scale names, or the app-id check combined with its
        // service UUID.
        if (!TextUtils.isEmpty(localName) && (isWsp2OrAli || isQNScale || (BleScanManager.isCalhealAppId() && uuidList.contains(new ParcelUuid(BleConst.UUID_CALMOTION_SERVICES))))) {
            lastCheckType = 100;
        }
        return lastCheckType;
    }

    /**
     * A company-id match plus one specific service UUID; checkScaleType maps a match to 136.
     */
    private static boolean isMedisans(ScanResult scanResult) {
        boolean isMedisansCompany = isCompany(scanResult);
        List<ParcelUuid> uuidList = scanResult.getScanRecord().getServiceUuids();
        if (isMedisansCompany) {
            if (uuidList != null) {
                if (uuidList.contains(new ParcelUuid(MedisansConst.UUID_MEDISANS_SERVICE))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The codes whose feature bytes follow the layout with bytes 11 to 16 (counts at 12 and 13,
     * flags at 15 and 16). They come from byte-11 flags 0x60–0x68, 0x51/0x52 and 0x80.
     */
    private static boolean isVaScale(int type) {
        return type == 128 || type == 129
                || type == 134
                || type == 152
                || type == 143;
    }

    /**
     * A match needs three things: one of the two exact names, a first manufacturer payload of
     * exactly 13 bytes, and a company key whose low byte is 0xC0.
     */
    private static boolean isOkOkHealth(ScanResult scanResult) {
        if (OKOK_HEALTH_DEVICES.contains(scanResult.getLocalName())) {

            SparseArray<byte[]> sparseArray = scanResult.getScanRecord().getManufacturerSpecificData();
            if (sparseArray != null && sparseArray.size() > 0) {

                // The & 0xFF compares only the low byte of the key, so keys such as 0x00C0 and
                // 0x12C0 both pass.
                byte[] dataByte = sparseArray.valueAt(0);

                //13 length and use data for compandId
                if (dataByte != null && dataByte.length == 13 && (sparseArray.keyAt(0) & 0xFF) == 0xC0) {

                    return true;
                }
            }
        }
        return false;
    }
}
