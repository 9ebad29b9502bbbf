/*
 * Represents a slim-type scale found over Bluetooth LE. buildDevice filters an advertisement,
 * copies the advertiser's name, address and signal strength, and decodes status, stored record
 * count, scale type, user counts and a feature bitmask from fixed positions in the first
 * manufacturer data array. The feature queries then test single bits of that bitmask, while extra
 * details arrive later through setBrivoLioInfo and appear in logDeviceSupportFeature only once
 * set. Instances can cross process boundaries as a Parcelable, and writeToParcel and both readers
 * must keep the same field order.
 */
package com.dravanex.struct.brivolio.model;

import android.annotation.SuppressLint;
import android.bluetooth.le.ScanResult;
import android.os.Parcel;
import android.os.Parcelable;

import com.dravanex.struct.blecenter.base.BaseDevice;
import com.dravanex.struct.blecenter.base.LibraryDeviceType;
import com.dravanex.struct.blecenter.constant.ScreenState;
import com.dravanex.struct.blecenter.constant.ScreenType;
import com.dravanex.struct.blecenter.model.ScanRecord;
import com.dravanex.struct.blecenter.utils.ConvertUtils;
import com.dravanex.struct.brivolio.constant.BrivoLioLogger;
import com.dravanex.struct.brivolio.constant.BrivoLioUUID;

public class BrivoLioDevice extends BaseDevice {

    /**
     * Lets Android rebuild instances from a parcel through the Parcel constructor and allocate
     * typed arrays.
     */
    public static final Parcelable.Creator<BrivoLioDevice> CREATOR = new Parcelable.Creator<BrivoLioDevice>() {

        @Override
        public BrivoLioDevice createFromParcel(Parcel parcel) {
            return new BrivoLioDevice(parcel);
        }

        @Override
        public BrivoLioDevice[] newArray(int count) {
            return new BrivoLioDevice[count];
        }
    };

    /**
     * 状态
     */
    public int status;
    /**
     * Number of stored records, taken from index 4 of the manufacturer data.
     */
    public int storeDataCount;
    /**
     * 秤类型
     * 0x63：减肥体脂秤
     * 0x64：抱婴体重秤
     */
    public int scaleType;
    /**
     * Total user slots and registered users, taken from indices 12 and 13 of the manufacturer
     * data.
     */
    public int totalUserCount;
    public int registeredUserCount;

    /**
     * bit0：屏幕类型
     * bit1：闹钟提示音设置
     *     0：该产品支持闹钟提示音设置
     *     1：该产品不支持闹钟提示音设置
     * bit2：上秤测量提示音设置
     *     0：该产品支持上秤测量提示音设置
     *     1：该产品不支持上秤测量提示音设置
     * bit3：测量完成提示音设置
     *     0：该产品支持测量完成提示音设置
     *     1：该产品不支持测量完成提示音设置
     * bit4：目标达成提示音设置
     *     0：该产品支持目标达成提示音设置
     *     1：该产品不支持目标达成提示音设置
     * bit5：BabyMode 提示音设置
     *     0：该产品不支持提示音设置
     *     1：该产品支持提示音设置
     */
    public int scaleFunction;
    /**
     * Extra scale details. buildDevice never fills this, so it stays null until setBrivoLioInfo is
     * called or a parcel carrying it is read.
     */
    public BrivoLioInfo brivoLioInfo;

    /**
     * Used by buildDevice, which then assigns fields directly; a device left as built here has
     * every count and flag at zero and a null info.
     */
    public BrivoLioDevice() {
    }

    /**
     * 根据广播构建设备信息
     * @param scanRecord 广播信息
     * @return 秤信息
     */
    @SuppressLint("MissingPermission")
    public static BrivoLioDevice buildDevice(ScanRecord scanRecord) {
        // Invalid records are dropped before any parsing.
        if (!scanRecord.isValid()) {
            return null;
        }

        //判断秤类型
        LibraryDeviceType libDeviceType = LibraryDeviceType.UNKNOWN;

        // The type stays UNKNOWN unless the record carries the company ID flag, lists the F500
        // service UUID, and its first manufacturer array has at least 15 entries with 0x63 or 0x64
        // at index 11. Any exception here is logged and also leaves it UNKNOWN, so the device is
        // rejected below.
        try {
            if (scanRecord.isCompanyID()
                    && scanRecord.includeUUID(BrivoLioUUID.SLIM_SCALE_SERVICE_F500.getUUID())) {
                int[] firstValue = scanRecord.getFirstManufacturerValue();
                // The length check runs first, so index 11 here and indices 3 to 14 later fall
                // inside the array; for example, a 14-entry array fails even with 0x63 at index
                // 11.
                if (firstValue.length >= 15 && (firstValue[11] == 0x63 || firstValue[11] == 0x64)) {
                    libDeviceType = LibraryDeviceType.SLIM_SCALE;
                }
            }
        } catch (Exception e) {
            BrivoLioLogger.getInstance().logE( "checkDeviceType 出错 " + e);
        }

        ScanResult scanResult = scanRecord.getScanResult();

        //其他类型的秤不做处理
        if (libDeviceType != LibraryDeviceType.SLIM_SCALE) {
            return null;
        }

        // 处理SlimScale
        BrivoLioDevice brivoLio = new BrivoLioDevice();
        // Name, address and RSSI come from the platform scan result, not from the parsed
        // manufacturer bytes.
        brivoLio.bluetoothName = scanResult.getDevice().getName();
        brivoLio.mac = scanResult.getDevice().getAddress();
        brivoLio.rssi = scanResult.getRssi();
        brivoLio.libDeviceType = libDeviceType;
        brivoLio.scanRecord = scanRecord;
        // Parsing has its own try block, so a failure such as in decoding the internal model is
        // only logged. The setters after the failing step do not run, and those fields stay zero.
        try {
            int[] firstValue = scanRecord.getFirstManufacturerValue();
            brivoLio.setInternalModel(scanRecord.commonDecodeInternalModel());
            brivoLio.setStatus(firstValue[3]);
            brivoLio.setStoreDataCount(firstValue[4]);
            brivoLio.setScaleType(firstValue[11]);
            brivoLio.setTotalUserCount(firstValue[12]);
            brivoLio.setRegisteredUserCount(firstValue[13]);
            brivoLio.setScaleFunction(firstValue[14]);
        } catch (Exception e) {
            BrivoLioLogger.getInstance().logE( "decodeOtherInfo 出错 " + e);
        }
        // checkValid is inherited from BaseDevice. A device that fails it is logged and discarded,
        // so callers get null for both unsupported and invalid records.
        if (!brivoLio.checkValid()) {
            BrivoLioLogger.getInstance().logE( "无效的设备! " + brivoLio);
            return null;
        }
        return brivoLio;
    }

    public int getRegisteredUserCount() {
        return registeredUserCount;
    }

    public int getScaleFunction() {
        return scaleFunction;
    }

    public int getScaleType() {
        return scaleType;
    }

    /**
     * The raw status value is passed to ScreenState.createByByte unchanged.
     */
    public ScreenState getScreenState() {
        return ScreenState.createByByte(status);
    }

    public ScreenType getScreenType() {
        // Only bit0 of scaleFunction decides the screen type; for example, scaleFunction 0x21
        // passes 1 and 0x20 passes 0.
        return ScreenType.createByByte(scaleFunction & 1);
    }

    public BrivoLioInfo getBrivoLioInfo() {
        return brivoLioInfo;
    }

    public int getStatus() {
        return status;
    }

    public int getStoreDataCount() {
        return storeDataCount;
    }

    public int getTotalUserCount() {
        return totalUserCount;
    }

    /**
     * 100 and 99 are the decimal forms of 0x64 and 0x63, the two type bytes buildDevice accepts.
     * Any other value, such as the zero left by the no-arg constructor, makes both checks false.
     */
    public boolean isHoldBabyWeightScale() {
        return 100 == scaleType;
    }
    public boolean isWeightLossBodyFatScale() {
        return 99 == scaleType;
    }

    /**
     * 是否支持设置闹钟提示音
     * scaleFunction为整型
     * bit1：闹钟提示音设置
     *   0：该产品支持闹钟提示音设置
     *   1：该产品不支持闹钟提示音设置
     * @return 是否支持设置闹钟提示音
     */
    public boolean isSupportSetAlarmTone() {
        // For bits 1 to 4 a clear bit means supported. scaleFunction 0x21 has bits 1 to 4 clear,
        // so this check and the next three all return true.
        return ConvertUtils.getBit(scaleFunction, 1) == 0;
    }


    /**
     * 是否支持设置上秤测量提示音
     * scaleFunction为整型
     * bit2：上秤测量提示音设置
     *   0：该产品支持上秤测量提示音设置
     *   1：该产品不支持上秤测量提示音设置
     * @return 是否支持设置上秤测量提示音
     */
    public boolean isSupportSetStartMeasureTone() {
        return ConvertUtils.getBit(scaleFunction, 2) == 0;
    }


    /**
     * 是否支持设置测量完成提示音
     * scaleFunction为整型
     * bit3：测量完成提示音设置
     *   0：该产品支持测量完成提示音设置
     *   1：该产品不支持测量完成提示音设置
     * @return 是否支持设置测量完成提示音
     */
    public boolean isSupportSetFinishMeasureTone() {
        return ConvertUtils.getBit(scaleFunction, 3) == 0;
    }


    /**
     * 是否支持设置目标达成提示音
     * scaleFunction为整型
     * bit4：目标达成提示音设置
     *   0：该产品支持目标达成提示音设置
     *   1：该产品不支持目标达成提示音设置
     * @return 是否支持设置目标达成提示音
     */
    public boolean isSupportSetReachGoalTone() {
        return ConvertUtils.getBit(scaleFunction, 4) == 0;
    }


    /**
     * 是否支持设置BabyMode提示音
     * scaleFunction为整型
     * bit5：BabyMode提示音设置
     *   0：该产品不支持提示音设置
     *   1：该产品支持提示音设置
     * @return 是否支持设置BabyMode提示音
     */
    public boolean isSupportSetBabyModeTone() {
        // Polarity is the reverse of bits 1 to 4: here a set bit means supported, so scaleFunction
        // 0x21 gives true and 0x01 gives false.
        return ConvertUtils.getBit(scaleFunction, 5) == 1;
    }

    @Override
    public void logDeviceSupportFeature() {
        // Reads the info once into a local, so the null check below and the detail lines use the
        // same reference.
        BrivoLioInfo brivoLioInfo = getBrivoLioInfo();
        BrivoLioLogger.getInstance().logInteriorD("是否为减肥体脂秤: " + isWeightLossBodyFatScale());
        BrivoLioLogger.getInstance().logInteriorD("是否为抱婴体重秤: " + isHoldBabyWeightScale());
        BrivoLioLogger.getInstance().logInteriorD("屏幕状态: " + getScreenState());
        BrivoLioLogger.getInstance().logInteriorD("屏幕类型: " + getScreenType());
        BrivoLioLogger.getInstance().logInteriorD("是否支持闹钟提示音设置: " + isSupportSetAlarmTone());
        BrivoLioLogger.getInstance().logInteriorD("是否支持上秤测量提示音设置: " + isSupportSetStartMeasureTone());
        BrivoLioLogger.getInstance().logInteriorD("是否支持测量完成提示音设置: " + isSupportSetFinishMeasureTone());
        BrivoLioLogger.getInstance().logInteriorD("是否支持目标达成提示音设置: " + isSupportSetReachGoalTone());
        BrivoLioLogger.getInstance().logInteriorD("是否支持BabyMode提示音设置: " + isSupportSetBabyModeTone());

        // brivoLioInfo is null for a device built only from an advertisement, so these lines are
        // skipped until it is set.
        if (null != brivoLioInfo) {
            BrivoLioLogger.getInstance().logInteriorD("ScaleVer Hex: 0x" + ConvertUtils.byte2HexString(brivoLioInfo.getScaleVer()));
            BrivoLioLogger.getInstance().logInteriorD("BleVer Hex: 0x" + ConvertUtils.byte2HexString(brivoLioInfo.getBleVer()));
            BrivoLioLogger.getInstance().logInteriorD("当前工作模式: " + brivoLioInfo.getWorkMode());
            BrivoLioLogger.getInstance().logInteriorD("重量分辨度: " + brivoLioInfo.getWeightRatio());
            BrivoLioLogger.getInstance().logInteriorD("是否支持充电: " + brivoLioInfo.isSupportCharge());
            BrivoLioLogger.getInstance().logInteriorD("是否支持结果显示时间修改: " + brivoLioInfo.isSupportSetShowResultSeconds());
            BrivoLioLogger.getInstance().logInteriorD("是否支持读取秤端用户信息: " + brivoLioInfo.isSupportReadScaleUserInfo());
            BrivoLioLogger.getInstance().logInteriorD("lb重量分辨度: " + brivoLioInfo.getLbWeightRatio());
            BrivoLioLogger.getInstance().logInteriorD("是否支持app下发用户识别重量: " + brivoLioInfo.isSupportAppIdentifyWeight());
            BrivoLioLogger.getInstance().logInteriorD("是否支持直接更新用户信息: " + brivoLioInfo.isSupportUpdateUserInfoWithoutVisit());
            BrivoLioLogger.getInstance().logInteriorD("是否支持kg: " + brivoLioInfo.isSupportKg());
            BrivoLioLogger.getInstance().logInteriorD("是否支持lb: " + brivoLioInfo.isSupportLb());
            BrivoLioLogger.getInstance().logInteriorD("是否支持斤: " + brivoLioInfo.isSupportJin());
            BrivoLioLogger.getInstance().logInteriorD("是否支持st:lb: " + brivoLioInfo.isSupportStLb());
            BrivoLioLogger.getInstance().logInteriorD("是否支持st: " + brivoLioInfo.isSupportSt());
            BrivoLioLogger.getInstance().logInteriorD("功能设置项现状: " + brivoLioInfo.getBrivoLioFeatureConfig());
        }

        // Ends with the full toString, which includes the scan record and the nested info.
        BrivoLioLogger.getInstance().logInteriorD( "logDeviceSupportFeature brivoLio: " + this);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value. The scan record is not part of the parcel, so it is not
     * restored.
     */
    public void readFromParcel(Parcel parcel) {
        this.status = parcel.readInt();
        this.storeDataCount = parcel.readInt();
        this.scaleType = parcel.readInt();
        this.totalUserCount = parcel.readInt();
        this.registeredUserCount = parcel.readInt();
        this.scaleFunction = parcel.readInt();
        this.brivoLioInfo = (BrivoLioInfo)parcel.readParcelable(BrivoLioInfo.class.getClassLoader());
        this.bluetoothName = parcel.readString();
        this.mac = parcel.readString();
        this.rssi = parcel.readInt();
        this.internalModel = parcel.readString();
        int typeOrdinal = parcel.readInt();
        // -1 stands for a null type. Other values index into LibraryDeviceType.values(), so the
        // enum's constant order must be the same on writing and reading.
        this.libDeviceType = typeOrdinal == -1?null: LibraryDeviceType.values()[typeOrdinal];
    }

    public void setRegisteredUserCount(int registeredUserCount) {
        this.registeredUserCount = registeredUserCount;
    }

    public void setScaleFunction(int scaleFunction) {
        this.scaleFunction = scaleFunction;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * The only place outside parceling where brivoLioInfo is assigned; setting it turns on the
     * extra lines in logDeviceSupportFeature.
     */
    public void setBrivoLioInfo(BrivoLioInfo brivoLioInfo) {
        this.brivoLioInfo = brivoLioInfo;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStoreDataCount(int storeDataCount) {
        this.storeDataCount = storeDataCount;
    }

    public void setTotalUserCount(int totalUserCount) {
        this.totalUserCount = totalUserCount;
    }

    @Override
    public String toString() {
        // Nested objects are concatenated through their own toString, and null references print as
        // null.
        return "{" +
                "\"BrivoLioDevice\": " +
                "{\"status\":" + status +
                ", \"storeDataCount\":" + storeDataCount +
                ", \"scaleType\":" + scaleType +
                ", \"totalUserCount\":" + totalUserCount +
                ", \"registeredUserCount\":" + registeredUserCount +
                ", \"scaleFunction\":" + scaleFunction +
                ", \"brivoLioInfo\":" + brivoLioInfo +
                ", \"bluetoothName\": \"" + bluetoothName + '\"' +
                ", \"mac\": \"" + mac + '\"' +
                ", \"rssi\":" + rssi +
                ", \"internalModel\": \"" + internalModel + '\"' +
                ", \"libDeviceType\": \"" + libDeviceType + '\"' +
                ", \"scanRecord\":" + scanRecord +
                "}}";
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The six scale ints come first, then the nested info, the name, address, RSSI and
        // internal model, and last the type ordinal. This order is the parcel format both readers
        // depend on.
        parcel.writeInt(this.status);
        parcel.writeInt(this.storeDataCount);
        parcel.writeInt(this.scaleType);
        parcel.writeInt(this.totalUserCount);
        parcel.writeInt(this.registeredUserCount);
        parcel.writeInt(this.scaleFunction);
        // Nested parcelable; it may be null, and the reader uses BrivoLioInfo's class loader to
        // restore it.
        parcel.writeParcelable(this.brivoLioInfo, flags);
        parcel.writeString(this.bluetoothName);
        parcel.writeString(this.mac);
        parcel.writeInt(this.rssi);
        parcel.writeString(this.internalModel);
        // The type is copied to a local before the null check; null is written as -1 because no
        // ordinal can represent it.
        LibraryDeviceType libDeviceType = this.libDeviceType;
        int typeOrdinal;
        if (null == libDeviceType) {
            typeOrdinal = -1;
        } else {
            typeOrdinal = libDeviceType.ordinal();
        }
        parcel.writeInt(typeOrdinal);
    }

    /**
     * Same read sequence as readFromParcel, used by CREATOR to build new instances.
     */
    public BrivoLioDevice(Parcel parcel) {
        this.status = parcel.readInt();
        this.storeDataCount = parcel.readInt();
        this.scaleType = parcel.readInt();
        this.totalUserCount = parcel.readInt();
        this.registeredUserCount = parcel.readInt();
        this.scaleFunction = parcel.readInt();
        this.brivoLioInfo = (BrivoLioInfo)parcel.readParcelable(BrivoLioInfo.class.getClassLoader());
        this.bluetoothName = parcel.readString();
        this.mac = parcel.readString();
        this.rssi = parcel.readInt();
        this.internalModel = parcel.readString();
        int typeOrdinal = parcel.readInt();
        this.libDeviceType = typeOrdinal == -1?null: LibraryDeviceType.values()[typeOrdinal];
    }
 }
