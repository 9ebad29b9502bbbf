/*
 * Builds a scale description from a BLE scan result, optionally paired with a BaseDevice from
 * another library, and carries it between components as a Parcelable. getBleDevice does the main
 * work. It gates the scan on several ScanResultHelper and ScaleBleUtils checks and drops excluded
 * names. It then fills identity fields from the FileDataCache model table and branches on the
 * decoded scale type to set deviceType, user counts and feature flags on this same instance.
 * buildDevice wraps raw advertisement bytes into a ScanResult and feeds that path, while
 * applyModel fills identity fields without any scan. The many is/get methods read these fields
 * back, several by comparing decoderDeviceType or weightCalculateType against fixed codes.
 */
package com.qn.device.out;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import app.auth.SdkUtils;

import com.dravanex.qnble.scanner.BleScanManager;
import com.dravanex.qnble.scanner.ScanRecord;
import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.qnble.utils.QNBleLogger;
import com.dravanex.scale.constant.BleConst;
import com.dravanex.scale.model.WspOTAInfo;
import com.dravanex.struct.blecenter.utils.ConvertUtils;
import com.dravanex.scale.utils.ScaleBleUtils;
import com.dravanex.struct.blecenter.base.BaseDevice;
import com.dravanex.struct.blecenter.base.LibraryDeviceType;
import com.dravanex.struct.blecenter.constant.ScreenState;
import com.dravanex.struct.blecenter.constant.ScreenType;
import com.dravanex.struct.brivolio.model.BrivoLioDevice;
import com.qn.device.bean.FileData;
import com.qn.device.constant.QNDisplayModuleType;
import com.qn.device.constant.QNScreenState;

import scan.ScanResultHelper;

import hmac.parse.FileDataCache;

import java.util.ArrayList;

/**
 * Instances are mutable and filled in place. getBleDevice and applyModel assign only some fields,
 * so values left by an earlier call or by the field initializers survive on any path that skips
 * them.
 */
public class QNBleDevice implements Parcelable {

    /**
     * These defaults (deviceName, modeId, displayModuleType, screenState, deviceType) apply only
     * to instances made with the no-arg constructor. The Parcel constructor overwrites every
     * field, the two enums possibly with null.
     */
    private String deviceName = "Scale";
    private String mac;
    private String modeId = "0000";
    private int rssi;
    private String bluetoothName;
    private boolean supportWifi;
    private boolean oneToOne;
    private boolean changeUnitSupported;
    private int maxUserNum;
    private int registeredUserNum;
    private boolean supportEightElectrodes;
    private boolean supportBleOTA;
    /**
     * The three version fields are assigned only on the 131–133 branch of getBleDevice, and only
     * when OTA info decodes; otherwise they stay 0 on a fresh instance.
     */
    private int firmwareVer;
    private int hardwareVer;
    private int softwareVer;
    private boolean supportHttps;
    private boolean supportReadDeviceInfo;
    private boolean supportReadSn;
    private boolean supportUpdateIdentifyWeight;
    private boolean supportControlFatMeasurement;
    private boolean visitorResistanceAdjust;
    private boolean supportOverwriteResistance;
    private QNDisplayModuleType displayModuleType = QNDisplayModuleType.DEFAULT;
    private QNScreenState screenState = QNScreenState.OPEN;
    private boolean supportAdjustBodyAge;
    private boolean supportBabyCarryingModel;
    private boolean supportEncryptRes;
    private boolean supportBuzzer;
    /**
     * Method code taken from the FileDataCache model entry. isWeightAlgorithm, isWeightCalculateV1
     * and isWeightCalculateV2 compare it with 1, 8 and 12.
     */
    private int weightCalculateType;
    /**
     * Raw result of ScaleBleUtils.checkScaleType, stored only when getBleDevice runs without a
     * BaseDevice. The isXxxScale checks compare against it, so the BaseDevice path leaves whatever
     * value was already here unless setDecoderDeviceType is called.
     */
    private int decoderDeviceType;
    private boolean pregnantModeEnabled;
    /**
     * Category code derived from the scale type, distinct from decoderDeviceType. For example,
     * decoder type 123 maps to 130 and 124 maps to 120. isUserScale tests it for 140.
     */
    private int deviceType = 100;

    private boolean supportBow;

    private boolean supportSetAlarmTone;

    private boolean supportSetStartMeasureTone;

    private boolean supportSetFinishMeasureTone;

    private boolean supportSetReachGoalTone;

    /**
     * Assigned only when getBleDevice receives a BaseDevice. It is written to the parcel as a
     * nested Parcelable and read back with BaseDevice's class loader.
     */
    private BaseDevice baseDevice;

    public QNBleDevice() {
    }

    public int getWeightCalculateType() {
        return weightCalculateType;
    }

    /**
     * Scan-only entry used by buildDevice. The null BaseDevice means names, model and flags are
     * all decoded from the advertisement itself.
     */
    public QNBleDevice getBleDevice(ScanResult mScanResult) {
        return getBleDevice(mScanResult, null);
    }

    public int getDecoderDeviceType() {
        return decoderDeviceType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the wire format. readFromParcel and the Parcel constructor must read the
     * same fields in the same order and types, or every later value shifts. Booleans go out as one
     * byte each, and the two enums as their ordinal with -1 standing for null. Reordering the
     * QNDisplayModuleType or QNScreenState constants therefore changes what an already written
     * parcel decodes to.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mac);
        dest.writeString(this.deviceName);
        dest.writeString(this.modeId);
        dest.writeString(this.bluetoothName);
        dest.writeInt(this.rssi);
        dest.writeByte(this.supportWifi ? (byte) 1 : (byte) 0);
        dest.writeByte(this.oneToOne ? (byte) 1 : (byte) 0);
        dest.writeByte(this.changeUnitSupported ? (byte) 1 : (byte) 0);
        dest.writeInt(this.maxUserNum);
        dest.writeInt(this.registeredUserNum);
        dest.writeByte(this.supportEightElectrodes ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportBleOTA ? (byte) 1 : (byte) 0);
        dest.writeInt(this.firmwareVer);
        dest.writeInt(this.hardwareVer);
        dest.writeInt(this.softwareVer);
        dest.writeByte(this.supportHttps ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportReadDeviceInfo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportReadSn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportUpdateIdentifyWeight ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportControlFatMeasurement ? (byte) 1 : (byte) 0);
        dest.writeByte(this.visitorResistanceAdjust ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportOverwriteResistance ? (byte) 1 : (byte) 0);
        dest.writeInt(this.displayModuleType == null ? -1 : this.displayModuleType.ordinal());
        dest.writeInt(this.screenState == null ? -1 : this.screenState.ordinal());
        dest.writeByte(this.supportAdjustBodyAge ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportBabyCarryingModel ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportEncryptRes ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportBuzzer ? (byte) 1 : (byte) 0);
        dest.writeInt(this.weightCalculateType);
        dest.writeInt(this.decoderDeviceType);
        dest.writeByte(this.pregnantModeEnabled ? (byte)1 : (byte)0);
        dest.writeByte(this.supportBow ? (byte)1 : (byte)0);
        dest.writeInt(this.deviceType);

        dest.writeByte(this.supportSetAlarmTone ? (byte)1 : (byte)0);
        dest.writeByte(this.supportSetStartMeasureTone ? (byte)1 : (byte)0);
        dest.writeByte(this.supportSetFinishMeasureTone ? (byte)1 : (byte)0);
        dest.writeByte(this.supportSetReachGoalTone ? (byte)1 : (byte)0);
        dest.writeParcelable(this.baseDevice, flags);
    }

    /**
     * Same decoding as the Parcel constructor but into an existing instance. The two bodies are
     * separate copies, so a new field has to be added to both and to writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.mac = source.readString();
        this.deviceName = source.readString();
        this.modeId = source.readString();
        this.bluetoothName = source.readString();
        this.rssi = source.readInt();
        this.supportWifi = source.readByte() != 0;
        this.oneToOne = source.readByte() != 0;
        this.changeUnitSupported = source.readByte() != 0;
        this.maxUserNum = source.readInt();
        this.registeredUserNum = source.readInt();
        this.supportEightElectrodes = source.readByte() != 0;
        this.supportBleOTA = source.readByte() != 0;
        this.firmwareVer = source.readInt();
        this.hardwareVer = source.readInt();
        this.softwareVer = source.readInt();
        this.supportHttps = source.readByte() != 0;
        this.supportReadDeviceInfo = source.readByte() != 0;
        this.supportReadSn = source.readByte() != 0;
        this.supportUpdateIdentifyWeight = source.readByte() != 0;
        this.supportControlFatMeasurement = source.readByte() != 0;
        this.visitorResistanceAdjust = source.readByte() != 0;
        this.supportOverwriteResistance = source.readByte() != 0;
        int tmpScreenModuleType = source.readInt();
        // A stored ordinal outside the enum's range throws ArrayIndexOutOfBoundsException here. A
        // -1 yields a null displayModuleType, which getDisplayModuleType then returns unchanged.
        this.displayModuleType = tmpScreenModuleType == -1 ? null : QNDisplayModuleType.values()[tmpScreenModuleType];

        int tmpScreenState = source.readInt();
        this.screenState = tmpScreenState == -1 ? null : QNScreenState.values()[tmpScreenState];

        this.supportAdjustBodyAge = source.readByte() != 0;
        this.supportBabyCarryingModel = source.readByte() != 0;
        this.supportEncryptRes = source.readByte() != 0;
        this.supportBuzzer = source.readByte() != 0;

        this.weightCalculateType = source.readInt();
        this.decoderDeviceType = source.readInt();
        this.pregnantModeEnabled = source.readByte() != 0;
        this.supportBow = source.readByte() != 0;
        this.deviceType = source.readInt();

        this.supportSetAlarmTone = source.readByte() != 0;
        this.supportSetStartMeasureTone = source.readByte() != 0;
        this.supportSetFinishMeasureTone = source.readByte() != 0;
        this.supportSetReachGoalTone = source.readByte() != 0;
        this.baseDevice = source.readParcelable(BaseDevice.class.getClassLoader());
    }

    /**
     * Used by CREATOR, and mirrors readFromParcel step for step.
     */
    public QNBleDevice(Parcel in) {
        this.mac = in.readString();
        this.deviceName = in.readString();
        this.modeId = in.readString();
        this.bluetoothName = in.readString();
        this.rssi = in.readInt();
        this.supportWifi = in.readByte() != 0;
        this.oneToOne = in.readByte() != 0;
        this.changeUnitSupported = in.readByte() != 0;
        this.maxUserNum = in.readInt();
        this.registeredUserNum = in.readInt();
        this.supportEightElectrodes = in.readByte() != 0;
        this.supportBleOTA = in.readByte() != 0;
        this.firmwareVer = in.readInt();
        this.hardwareVer = in.readInt();
        this.softwareVer = in.readInt();
        this.supportHttps = in.readByte() != 0;
        this.supportReadDeviceInfo = in.readByte() != 0;
        this.supportReadSn = in.readByte() != 0;
        this.supportUpdateIdentifyWeight = in.readByte() != 0;
        this.supportControlFatMeasurement = in.readByte() != 0;
        this.visitorResistanceAdjust = in.readByte() != 0;
        this.supportOverwriteResistance = in.readByte() != 0;
        int tmpScreenModuleType = in.readInt();
        this.displayModuleType = tmpScreenModuleType == -1 ? null : QNDisplayModuleType.values()[tmpScreenModuleType];

        int tmpScreenState = in.readInt();
        this.screenState = tmpScreenState == -1 ? null : QNScreenState.values()[tmpScreenState];

        this.supportAdjustBodyAge = in.readByte() != 0;
        this.supportBabyCarryingModel = in.readByte() != 0;
        this.supportEncryptRes = in.readByte() != 0;
        this.supportBuzzer = in.readByte() != 0;
        this.weightCalculateType = in.readInt();
        this.decoderDeviceType = in.readInt();
        this.pregnantModeEnabled = in.readByte() != 0;
        this.supportBow = in.readByte() != 0;
        this.deviceType = in.readInt();

        this.supportSetAlarmTone = in.readByte() != 0;
        this.supportSetStartMeasureTone = in.readByte() != 0;
        this.supportSetFinishMeasureTone = in.readByte() != 0;
        this.supportSetReachGoalTone = in.readByte() != 0;
        this.baseDevice = in.readParcelable(BaseDevice.class.getClassLoader());
    }

    /**
     * Android reads this static field to rebuild instances, for example when a QNBleDevice travels
     * inside an Intent or Bundle.
     */
    public static final Creator<QNBleDevice> CREATOR = new Creator<QNBleDevice>() {
        @Override
        public QNBleDevice createFromParcel(Parcel source) {
            return new QNBleDevice(source);
        }

        @Override
        public QNBleDevice[] newArray(int size) {
            return new QNBleDevice[size];
        }
    };

    /**
     * Returns true for one fixed local name outright, and for a second fixed local name only when
     * internalModel appears in BleConst.SEB_INTERNAL_MODEL_LIST. The loop stops at the first list
     * match, so the result then rests on the name check alone. A listed model with any other local
     * name returns false, and a null name or model never matches.
     */
    private boolean isSebModel(String truthLocalName, String internalModel) {

        if ("SEB-Scale".equals(truthLocalName)) {
            return true;
        }

        for (String sebInternalModel : BleConst.SEB_INTERNAL_MODEL_LIST) {
            if (sebInternalModel.equals(internalModel)) {
                if ("QN-Scale".equals(truthLocalName)) {
                    return true;
                }
                break;
            }
        }

        return false;
    }

    /**
     * Reads byte index 3 of the first manufacturer-specific entry, which SparseArray orders by
     * smallest key, and maps 0, 1, 2 and 3 to OPEN, CLOSE, NEW_MODE_OPEN and NEW_MODE_CLOSE.
     * Missing data, fewer than four bytes, or any other value, such as a signed byte of -1, leaves
     * the OPEN default.
     */
    private QNScreenState parseScreenState(ScanRecord scanRecord) {
        QNScreenState qnScreenState = QNScreenState.OPEN;
        SparseArray<byte[]> manufacturerSpecificDatas = scanRecord.getManufacturerSpecificData();
        if (manufacturerSpecificDatas != null && manufacturerSpecificDatas.size() > 0) {

            byte[] manufacturerData = manufacturerSpecificDatas.valueAt(0);
            if (manufacturerData != null && manufacturerData.length > 3) {
                byte b0 = manufacturerData[3];
                switch (b0) {
                    case 0:
                        qnScreenState = QNScreenState.OPEN;
                        break;
                    case 1:
                        qnScreenState = QNScreenState.CLOSE;
                        break;
                    case 2:
                        qnScreenState = QNScreenState.NEW_MODE_OPEN;
                        break;
                    case 3:
                        qnScreenState = QNScreenState.NEW_MODE_CLOSE;
                        break;
                    default:
                        break;
                }
            }
        }
        return qnScreenState;
    }

    /**
     * Mutates and returns this instance when the scan passes the gate and every filter, and
     * returns null otherwise, with only the log showing which check failed. With a BaseDevice, the
     * name and internal model come from it rather than the advertisement. The gate then passes on
     * its presence alone, provided isDeviceAllowed agrees.
     */
    public QNBleDevice getBleDevice(ScanResult mScanResult, BaseDevice baseDevice) {
        if ((ScaleBleUtils.isQNScale(mScanResult)
                || ScanResultHelper.isModel0334Scale(mScanResult)
                || ScanResultHelper.isCompatibleScale(mScanResult)
                || baseDevice != null)
                && ScanResultHelper.isDeviceAllowed(mScanResult, baseDevice)) {

            String bleName = baseDevice != null ? baseDevice.getBluetoothName() :
                    mScanResult.getLocalName();

            String decodeInternalModel = baseDevice != null ? baseDevice.getInternalModel() :
                    ScaleBleUtils.decodeInternalModel(mScanResult);

            if (isSebModel(bleName, decodeInternalModel)) {
                QNBleLogger.i(SdkUtils.prependSdkTag("QNBleDevice", "SEB设备，需要过滤 " + mScanResult.getMac()));
                return null;
            }

            // This filter uses the truth local name, while the allow list below matches
            // getLocalName, so a device can pass one and fail the other.
            if ("Homedics-Scale".equals(mScanResult.getTruthLocalName())) {
                QNBleLogger.i(SdkUtils.prependSdkTag("QNBleDevice", "Homedics-Scale，需要过滤 " + mScanResult.getMac()));
                return null;
            }

            // An empty FileDataCache.allowedScaleNames means no name restriction. Once it holds
            // entries, only scans whose local name is listed get through, even when a BaseDevice
            // supplied a different Bluetooth name.
            ArrayList<String> allowedScaleNames = FileDataCache.allowedScaleNames;
            if (allowedScaleNames.size() > 0 && !allowedScaleNames.contains(mScanResult.getLocalName())) {
                QNBleLogger.i(SdkUtils.prependSdkTag("QNBleDevice", "设备不在可连接的蓝牙名列表中 " + mScanResult.getMac()));
                return null;
            }

            this.rssi = mScanResult.getRssi();
            this.mac = mScanResult.getMac();
            // modeId drives the model lookups below, so the 0334 override has to happen before
            // them.
            this.modeId = decodeInternalModel;
            if (ScanResultHelper.isModel0334Scale(mScanResult)) {
                this.modeId = "0334";
            }

            // Both findModel calls resolve the same modeId, so the method code and model name come
            // from one entry.
            this.weightCalculateType = FileDataCache.findModel(modeId).getMethod();
            this.deviceName = FileDataCache.findModel(modeId).getModel();

            // The platform BluetoothDevice name is preferred, and the truth local name is used
            // only when that returns null.
            String name = mScanResult.getDevice().getName();
            this.bluetoothName = name != null ? name : mScanResult.getTruthLocalName();

            if (baseDevice != null) {
                if (baseDevice instanceof BrivoLioDevice) {
                    // The slim device's states collapse to two here. OPEN and NEW_MODE_OPEN become
                    // OPEN, and anything else, including null, becomes CLOSE; parseScreenState
                    // instead keeps all four values.
                    ScreenState screenState = ((BrivoLioDevice) baseDevice).getScreenState();
                    this.screenState = screenState == ScreenState.OPEN || screenState == ScreenState.NEW_MODE_OPEN
                            ? QNScreenState.OPEN : QNScreenState.CLOSE;
                }
            } else {
                // When baseDevice is not a BrivoLioDevice, neither branch runs and screenState
                // keeps its previous value.
                this.screenState = parseScreenState(mScanResult.getScanRecord());
            }

            // Computed on both paths, but only the path without a BaseDevice reads it.
            int scaleType = ScaleBleUtils.checkScaleType(mScanResult);

            // displayModuleType is only ever raised to SIMPLE on either path and never reset. It
            // keeps its current value unless the 18888 screen check or the slim screen type
            // matches.
            if (baseDevice == null) {
                this.decoderDeviceType = scaleType;
                this.supportEncryptRes = ScaleBleUtils.isUseResistanceEncrypt(mScanResult);
                if (ScaleBleUtils.is18888Screen(mScanResult)) {
                    this.displayModuleType = QNDisplayModuleType.SIMPLE;
                }
            } else {
                if (baseDevice instanceof BrivoLioDevice &&
                        ((BrivoLioDevice) baseDevice).getScreenType() == ScreenType.DISPLAY_18888_1) {
                    this.displayModuleType = QNDisplayModuleType.SIMPLE;
                }
            }

            if (baseDevice != null) {
                this.baseDevice = baseDevice;
                // Slim devices report a fixed deviceType of 140, no Wi-Fi, unit change and
                // identify-weight support. User counts and tone flags come from the slim device. A
                // BaseDevice that is not a BrivoLioDevice skips all of this and returns at the
                // final return with only the common fields set.
                if (baseDevice instanceof BrivoLioDevice) {
                    this.deviceType = 140;
                    this.supportWifi = false;

                    this.changeUnitSupported = true;
                    BrivoLioDevice brivoLioDevice = (BrivoLioDevice) baseDevice;
                    this.maxUserNum = brivoLioDevice.getTotalUserCount();
                    this.registeredUserNum = brivoLioDevice.getRegisteredUserCount();

                    this.supportUpdateIdentifyWeight = true;

                    supportSetAlarmTone = brivoLioDevice.isSupportSetAlarmTone();
                    supportSetStartMeasureTone = brivoLioDevice.isSupportSetStartMeasureTone();
                    supportSetFinishMeasureTone = brivoLioDevice.isSupportSetFinishMeasureTone();
                    supportSetReachGoalTone = brivoLioDevice.isSupportSetReachGoalTone();
                    return this;
                }
            } else {
                // Each branch maps the decoded scale type to a deviceType and returns at once. For
                // example, 120 gives deviceType 120 without unit change and 121 the same with unit
                // change. 123 gives 130 without unit change, 101 gives 130 with it, and 124 gives
                // 120 plus oneToOne.
                if (scaleType == 120) {
                    this.deviceType = 120;
                    this.supportWifi = false;
                    this.changeUnitSupported = false;
                    return this;
                } else if (scaleType == 121) {
                    this.deviceType = 120;
                    this.supportWifi = false;
                    this.changeUnitSupported = true;
                    return this;
                } else if (scaleType == 123) {
                    this.deviceType = 130;
                    this.supportWifi = false;
                    this.changeUnitSupported = false;
                    return this;
                } else if (scaleType == 101) {
                    this.deviceType = 130;
                    this.supportWifi = false;
                    this.changeUnitSupported = true;
                    return this;
                } else if (scaleType == 124) {
                    this.deviceType = 120;
                    this.oneToOne = true;
                    this.supportWifi = false;
                    this.changeUnitSupported = true;
                    return this;
                } else if (scaleType == 131 || scaleType == 132 || scaleType == 133) {
                    this.deviceType = 140;
                    this.supportWifi = true;
                    this.changeUnitSupported = true;
                    // a reported total of 0 falls back to 8 users
                    int wSPToTalNumber = ScaleBleUtils.getWSPToTalNumber(mScanResult) == 0 ? 8 :
                            ScaleBleUtils.getWSPToTalNumber(mScanResult);
                    this.maxUserNum = wSPToTalNumber;
                    this.registeredUserNum = ScaleBleUtils.getWSPRegisterNumber(mScanResult);
                    supportBow = ScaleBleUtils.getWspSupportBow(mScanResult);
                    this.supportEightElectrodes = ScaleBleUtils.isWspSupportEight(mScanResult);
                    this.supportHttps = ScaleBleUtils.isWspsupportHttps(mScanResult);
                    this.supportReadDeviceInfo = ScaleBleUtils.isWspSupportReadDeviceInfo(mScanResult);
                    this.supportReadSn = ScaleBleUtils.isWspSupportReadSN(mScanResult);
                    this.supportUpdateIdentifyWeight = ScaleBleUtils.isWspSupportIdentifyWeight(mScanResult);
                    this.visitorResistanceAdjust = ScaleBleUtils.isWspSupportVisitorResistanceAdjust(mScanResult);
                    this.supportOverwriteResistance = ScaleBleUtils.isWspSupportOverwriteResistance(mScanResult);

                    // Only a non-null result turns supportBleOTA on, and nothing here clears it,
                    // so a reused instance keeps an earlier true.
                    if (ScaleBleUtils.isWspSupportBleOTA(mScanResult) != null) {
                        this.supportBleOTA = true;
                    }

                    // When no OTA info decodes, the three version fields keep their current
                    // values.
                    WspOTAInfo wspOTAInfo = ScaleBleUtils.getWspOTAInfo(mScanResult);
                    if (wspOTAInfo != null) {
                        this.firmwareVer = wspOTAInfo.getCurrent_firmware_version();
                        this.hardwareVer = wspOTAInfo.getHardware_model();
                        this.softwareVer = wspOTAInfo.getScaleVersion();
                    }

                    return this;
                } else if (scaleType == 138) {
                    // For 138, 139 and 144, modeId is replaced by the height-scale model id, but
                    // deviceName and weightCalculateType still reflect the modeId looked up
                    // earlier. supportWifi is fixed true for 138, false for 139, and read from the
                    // advertisement for 144.
                    this.deviceType = 160;
                    this.modeId = ScanResultHelper.decodeHeightScaleModelId(mScanResult);
                    this.supportWifi = true;
                    return this;
                } else if (scaleType == 139) {
                    this.deviceType = 160;
                    this.modeId = ScanResultHelper.decodeHeightScaleModelId(mScanResult);
                    this.supportWifi = false;
                    return this;
                } else if (scaleType == 144) {
                    this.deviceType = 160;
                    this.modeId = ScanResultHelper.decodeHeightScaleModelId(mScanResult);
                    this.supportWifi = ScaleBleUtils.isCompatHeightScaleSupportWifi(mScanResult);
                    return this;
                } else if (scaleType == 127) {
                    // Type 127 stays at deviceType 100 with eight electrodes and unit change, and
                    // reads no user counts.
                    this.deviceType = 100;
                    this.supportWifi = false;
                    this.changeUnitSupported = true;
                    this.supportEightElectrodes = true;
                    return this;
                } else if (scaleType == 128 || scaleType == 143 || scaleType == 129) {
                    // Types 128, 143 and 129 read user counts through the VA helpers. No source
                    // sets their eight-electrode or visitor-adjust flags, so those keep their
                    // current values, unlike 134 and 152 below.
                    this.deviceType = 140;
                    this.supportWifi = false;
                    this.changeUnitSupported = true;

                    int VAToTalNumber = ScaleBleUtils.getVAToTalNumber(mScanResult);
                    this.maxUserNum = VAToTalNumber;
                    int VARegisterNumber = ScaleBleUtils.getVARegisterNumber(mScanResult);
                    this.registeredUserNum = VARegisterNumber;

                    this.supportAdjustBodyAge = ScaleBleUtils.isSupportChangeScaleBodyAge(mScanResult);
                    this.supportBabyCarryingModel = ScaleBleUtils.isVaSupportBabyMeasure(mScanResult);
                    this.supportBuzzer = ScaleBleUtils.isVaSupportBuzzer(mScanResult);
                    return this;
                } else if (scaleType == 134 || scaleType == 152) {
                    // Types 134 and 152 take the same VA user counts but force eight-electrode
                    // support and visitor resistance adjust on.
                    this.deviceType = 140;
                    this.supportWifi = false;
                    this.changeUnitSupported = true;
                    this.maxUserNum = ScaleBleUtils.getVAToTalNumber(mScanResult);
                    this.registeredUserNum = ScaleBleUtils.getVARegisterNumber(mScanResult);
                    this.supportEightElectrodes = true;
                    this.visitorResistanceAdjust = true;
                    this.supportAdjustBodyAge = ScaleBleUtils.isSupportChangeScaleBodyAge(mScanResult);
                    this.supportBabyCarryingModel = ScaleBleUtils.isVaSupportBabyMeasure(mScanResult);
                    this.supportBuzzer = ScaleBleUtils.isVaSupportBuzzer(mScanResult);
                    return this;
                } else {
                    // Every other scale type lands here, and 130 is the only one that turns
                    // supportWifi on. isNormalPregnantScale reads decoderDeviceType, which was set
                    // from scaleType earlier in this call, so that assignment must come first. For
                    // example, scaleType 135 gives deviceType 100 with
                    // supportControlFatMeasurement true, and 130 gives Wi-Fi with that flag false.
                    this.deviceType = 100;
                    this.supportWifi = scaleType == 130;
                    this.changeUnitSupported = true;
                    pregnantModeEnabled = ScanResultHelper.isModel0334Scale(mScanResult);
                    setSupportControlFatMeasurement(isNormalPregnantScale());
                    return this;
                }
            }
            return this;
        }

        return null;
    }

    /**
     * Entry point for raw scan callbacks. It parses the advertisement bytes, repeats the three
     * scan checks and isDeviceAllowed so non-matching devices are rejected with a log, then hands
     * over to getBleDevice, which runs the same gate again before its name filters. Returns null
     * on unparsable bytes or any failed check.
     */
    public QNBleDevice buildDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        ScanRecord mDecoder = ScanRecord.parseFromBytes(scanRecord);
        if (mDecoder == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleDevice", "buildDevice--scanRecord为null"));
            return null;
        }

        // The hex dump here and the rejection messages below are skipped when BleScanManager's app
        // id check returns true. The final log before getBleDevice is written in both cases.
        if (!BleScanManager.isRenphoAppId()) {
            QNBleLogger.d(SdkUtils.prependSdkTag("QNBleDevice", "buildDevice--广播数据：" + ConvertUtils.bytes2HexString(scanRecord)));
        }
        ScanResult mScanResult = new ScanResult(device, mDecoder, rssi, null);

        if (ScaleBleUtils.isQNScale(mScanResult)
                || ScanResultHelper.isModel0334Scale(mScanResult)
                || ScanResultHelper.isCompatibleScale(mScanResult)) {

            if (!ScanResultHelper.isDeviceAllowed(mScanResult, null)) {
                if (!BleScanManager.isRenphoAppId()) {
                    QNBleLogger.d(SdkUtils.prependSdkTag("QNBleDevice", "buildDevice--scanRecord不是SDK匹配的设备"));
                }
                return null;
            }
        } else {
            if (!BleScanManager.isRenphoAppId()) {
                QNBleLogger.d(SdkUtils.prependSdkTag("QNBleDevice", "buildDevice--scanRecord不是SDK匹配的设备"));
            }
            return null;
        }

        QNBleLogger.d(SdkUtils.prependSdkTag("QNBleDevice", "buildDevice " + "传入scanResult " + mScanResult));
        return getBleDevice(mScanResult);
    }

    /**
     * Fills identity fields for a known model and address without any scan. bluetoothName is set
     * to the model name rather than a radio name. rssi, deviceType and all feature flags stay as
     * they are, so a fresh instance keeps deviceType 100. Each findModel call resolves the same
     * modeId.
     */
    public QNBleDevice applyModel(String modeId, String mac) {
        this.mac = mac;
        this.modeId = modeId;
        this.deviceName = FileDataCache.findModel(modeId).getModel();
        this.bluetoothName = FileDataCache.findModel(this.modeId).getModel();
        this.weightCalculateType = FileDataCache.findModel(this.modeId).getMethod();
        return this;
    }

    /**
     * Same field as isSupportChangeUnit, so both methods always agree.
     */
    public boolean isUnitSelectable() {
        return changeUnitSupported;
    }

    public BaseDevice getBaseDevice() {
        return baseDevice;
    }

    public String getBluetoothName() {
        return bluetoothName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public QNDisplayModuleType getDisplayModuleType() {
        return displayModuleType;
    }

    public int getFirmwareVer() {
        return firmwareVer;
    }

    public int getHardwareVer() {
        return hardwareVer;
    }

    public String getMac() {
        return mac;
    }

    public int getMaxUserNum() {
        return maxUserNum;
    }

    public String getModeId() {
        return modeId;
    }

    public String getName() {
        return deviceName;
    }

    /**
     * Same field as isOneToOne.
     */
    public boolean getOneToOne() {
        return oneToOne;
    }

    public int getRegisteredUserNum() {
        return registeredUserNum;
    }

    public int getRssi() {
        return rssi;
    }

    public QNScreenState getScreenState() {
        return screenState;
    }

    public int getSoftwareVer() {
        return softwareVer;
    }

    /**
     * Tests decoderDeviceType, not deviceType; getBleDevice maps decoder type 101 to deviceType
     * 130.
     */
    public boolean isBleKitchen() {
        return decoderDeviceType == 101;
    }

    /**
     * Requires supportEightElectrodes, then scans FileDataCache.models in order for the first
     * entry whose internal model equals modeId, which must be non-null here. Returns true only
     * when that entry's method is 2, 3, 4 or 5. For example, method 3 gives true, while method 1
     * or no matching entry gives false. The lookup reads the models list directly rather than
     * going through findModel.
     */
    public boolean isEightElectrodesToDC() {
        if (isSupportEightElectrodes()) {
            FileData.ModelsBean bean = null;
            for (int i = 0; i < FileDataCache.models.size(); i++) {
                FileData.ModelsBean candidate = (FileData.ModelsBean) FileDataCache.models.get(i);
                if (modeId.equals(candidate.getInternalModel())) {
                    bean = candidate;
                    break;
                }
            }
            if (bean != null
                    && (bean.getMethod() == 2 || bean.getMethod() == 3 || bean.getMethod() == 4 || bean.getMethod() == 5)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches the three decoder types whose getBleDevice branch swaps in the height-scale model
     * id. The BaseDevice path does not assign decoderDeviceType, so this result then depends on
     * the value already held.
     */
    public boolean isHeightScale() {
        return decoderDeviceType == 138 ||
                decoderDeviceType == 139 ||
                decoderDeviceType == 144;
    }

    public boolean isKalmanScale() {
        return decoderDeviceType == 152;
    }

    /**
     * 132 and 133, against isOldWspScale's 131. All three take the same branch in getBleDevice, so
     * the split shows only here.
     */
    public boolean isNewWspScale() {
        return decoderDeviceType == 132 ||
                decoderDeviceType == 133;
    }

    /**
     * ScaleBleUtils.checkScaleType gives 121 to the broadcast scales whose raw byte 20 has bit 7
     * set and 120 to the others. Written from its caller (QNBleApi.connectDevice).
     */
    public boolean isNewBroadcastScale() {
        return decoderDeviceType == 121;
    }

    /**
     * getBleDevice uses this same test to set supportControlFatMeasurement in its fallback branch.
     * 135 and 142 reach that branch because no earlier case matches them.
     */
    public boolean isNormalPregnantScale() {
        return decoderDeviceType == 135 ||
                decoderDeviceType == 142;
    }

    public boolean isOldWspScale() {
        return decoderDeviceType == 131;
    }

    public boolean isOneToOne() {
        return oneToOne;
    }

    /**
     * Checks the library type reported by baseDevice, not whether it is a BrivoLioDevice
     * instance.
     */
    public boolean isBrivoLio() {
        return baseDevice != null && baseDevice.getLibDeviceType() == LibraryDeviceType.SLIM_SCALE;
    }

    public boolean isSupportAdjustBodyAge() {
        return supportAdjustBodyAge;
    }

    public boolean isSupportBabyCarryingModel() {
        return supportBabyCarryingModel;
    }

    public boolean isSupportBleOTA() {
        return supportBleOTA;
    }

    public boolean isSupportBuzzer() {
        return supportBuzzer;
    }

    public boolean isSupportChangeUnit() {
        return changeUnitSupported;
    }

    public boolean isSupportControlFatMeasurement() {
        return supportControlFatMeasurement;
    }

    public boolean isSupportEightElectrodes() {
        return supportEightElectrodes;
    }

    public boolean isSupportEncryptRes() {
        return supportEncryptRes;
    }

    public boolean isSupportHttps() {
        return supportHttps;
    }

    public boolean isSupportOverwriteResistance() {
        return supportOverwriteResistance;
    }

    public boolean isSupportReadDeviceInfo() {
        return supportReadDeviceInfo;
    }

    public boolean isSupportReadSN() {
        return supportReadSn;
    }

    public boolean isSupportSetAlarmTone() {
        return supportSetAlarmTone;
    }

    public boolean isSupportSetFinishMeasureTone() {
        return supportSetFinishMeasureTone;
    }

    public boolean isSupportSetReachGoalTone() {
        return supportSetReachGoalTone;
    }

    public boolean isSupportSetStartMeasureTone() {
        return supportSetStartMeasureTone;
    }

    public boolean isSupportUpdateIdentifyWeight() {
        return supportUpdateIdentifyWeight;
    }

    public boolean isSupportWifi() {
        return supportWifi;
    }

    /**
     * Scale types whose connection service this SDK version leaves out; the tree names none.
     */
    public boolean isBlockedScaleType() {
        return false;
    }

    /**
     * deviceType 140 is set for slim devices and for decoder types 131 to 133, 128, 129, 143, 134
     * and 152.
     */
    public boolean isUserScale() {
        return deviceType == 140;
    }

    /**
     * Lists exactly the decoder types whose getBleDevice branches read VA user counts; 152 also
     * satisfies isKalmanScale.
     */
    public boolean isVaScale() {
        return decoderDeviceType == 128
                || decoderDeviceType == 129
                || decoderDeviceType == 134
                || decoderDeviceType == 152
                || decoderDeviceType == 143;
    }

    /**
     * Values other than 1, 8 and 12 match none of this method and the two that follow.
     */
    public boolean isWeightAlgorithm() {
        return weightCalculateType == 1;
    }

    public boolean isWeightCalculateV1() {
        return weightCalculateType == 8;
    }

    public boolean isWeightCalculateV2() {
        return weightCalculateType == 12;
    }

    public boolean isPregnantModeEnabled() {
        return pregnantModeEnabled;
    }

    public boolean isVisitorResistanceAdjust() {
        return visitorResistanceAdjust;
    }

    /**
     * These setters let callers override decoded values after getBleDevice. A later getBleDevice
     * call on the same instance can overwrite them again on the branches that assign them.
     */
    public void setDecoderDeviceType(int type) {
        this.decoderDeviceType = type;
    }

    public void setDeviceType(int type) {
        this.deviceType = type;
    }

    public void setMaxUserNum(int num) {
        this.maxUserNum = num;
    }

    public void setRegisteredUserNum(int registeredUserNum) {
        this.registeredUserNum = registeredUserNum;
    }

    /**
     * getBleDevice also sets this from isNormalPregnantScale in its fallback branch.
     */
    public void setSupportControlFatMeasurement(boolean supportControlFatMeasurement) {
        this.supportControlFatMeasurement = supportControlFatMeasurement;
    }

    public void setSupportEightElectrodes(boolean supportEightElectrodes) {
        this.supportEightElectrodes = supportEightElectrodes;
    }

    public void setSupportOverwriteResistance(boolean supportOverwriteResistance) {
        this.supportOverwriteResistance = supportOverwriteResistance;
    }

    public void setSupportReadDeviceInfo(boolean supportReadDeviceInfo) {
        this.supportReadDeviceInfo = supportReadDeviceInfo;
    }

    public void setSupportUpdateIdentifyWeight(boolean supportUpdateIdentifyWeight) {
        this.supportUpdateIdentifyWeight = supportUpdateIdentifyWeight;
    }

    public void setSupportWifi(boolean supportWifi) {
        this.supportWifi = supportWifi;
    }

    /**
     * Assigned only on the 131–133 branch from the advertisement; elsewhere it keeps its current
     * value.
     */
    public boolean isSupportBow() {
        return supportBow;
    }

}
