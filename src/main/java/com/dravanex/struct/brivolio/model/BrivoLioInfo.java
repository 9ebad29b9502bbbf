/*
 * Holds the slim scale's device-info fields as raw ints and decodes them on demand. Unit, function
 * and precision flags are single-bit tests, the weight ratios are multipliers chosen by one bit
 * each, and the work mode maps through SlimWorkMode. Setters fill the raw values one by one. The
 * whole object, including the feature config's raw bytes, travels between Android components as a
 * Parcelable.
 */
package com.dravanex.struct.brivolio.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravanex.struct.blecenter.constant.WeightUnit;
import com.dravanex.struct.brivolio.constant.SlimWorkMode;

/**
 * 秤信息 from the device-info packet (opcode 0x12). The bytes read as follows:
 * scaleDivision bit 0: weight resolution 0.01 (set) or 0.1; scaleDivision1: the supported units,
 * one bit per WeightUnit code; scaleDivision2: the supported functions, bit 0 result display time,
 * bit 1 read scale user info, bit 2 app identify weight, bit 3 update user info without visit,
 * bit 4 charging; scaleDivision3 bit 0: the lb precision (set: 0.1 lb steps, else 0.2 lb); scaleStatus: work mode.
 */
public class BrivoLioInfo implements Parcelable {

    /**
     * The creator delegates to the Parcel constructor, which must read the fields in exactly the
     * order that writeToParcel writes them.
     */
    public static final Creator<BrivoLioInfo> CREATOR = new Creator<BrivoLioInfo>() {
        @Override
        public BrivoLioInfo createFromParcel(Parcel in) {
            return new BrivoLioInfo(in);
        }

        @Override
        public BrivoLioInfo[] newArray(int size) {
            return new BrivoLioInfo[size];
        }
    };

    public int scaleVer;
    public int scaleDivision;
    public int bleVer;
    public int scaleStatus;
    public int bleType;
    public int scaleDivision1;
    public int scaleDivision2;
    public int scaleDivision3;
    public int hardwareVersion;
    /**
     * Feature settings taken from the same packet; this may be null, and it survives parceling
     * only as its raw config bytes.
     */
    public BrivoLioFeatureConfig brivoLioFeatureConfig;

    public BrivoLioInfo() {
    }

    /**
     * Reads the nine ints in the order writeToParcel wrote them, then the config array; a null
     * array, written when no config was set, gives back a null config rather than an empty one.
     */
    public BrivoLioInfo(Parcel in) {
        scaleVer = in.readInt();
        scaleDivision = in.readInt();
        bleVer = in.readInt();
        scaleStatus = in.readInt();
        bleType = in.readInt();
        scaleDivision1 = in.readInt();
        scaleDivision2 = in.readInt();
        scaleDivision3 = in.readInt();
        hardwareVersion = in.readInt();
        int[] config = in.createIntArray();
        brivoLioFeatureConfig = config == null ? null : new BrivoLioFeatureConfig(config);
    }

    public int getScaleVer() {
        return scaleVer;
    }

    public void setScaleVer(int scaleVer) {
        this.scaleVer = scaleVer;
    }

    public void setScaleDivision(int scaleDivision) {
        this.scaleDivision = scaleDivision;
    }

    public int getBleVer() {
        return bleVer;
    }

    public void setBleVer(int bleVer) {
        this.bleVer = bleVer;
    }

    public void setScaleStatus(int scaleStatus) {
        this.scaleStatus = scaleStatus;
    }

    public void setBleType(int bleType) {
        this.bleType = bleType;
    }

    public void setScaleDivision1(int scaleDivision1) {
        this.scaleDivision1 = scaleDivision1;
    }

    public void setScaleDivision2(int scaleDivision2) {
        this.scaleDivision2 = scaleDivision2;
    }

    /**
     * Returns the raw bit rather than a step: 1 means the scale steps lb in 0.1 and 0 means 0.2,
     * the same choice that getLbWeightRatio makes.
     */
    public int getLbPrecision() {
        return scaleDivision3 & 1;
    }

    public void setScaleDivision3(int scaleDivision3) {
        this.scaleDivision3 = scaleDivision3;
    }

    public void setHardwareVersion(int hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public BrivoLioFeatureConfig getBrivoLioFeatureConfig() {
        return brivoLioFeatureConfig;
    }

    public void setBrivoLioFeatureConfig(BrivoLioFeatureConfig brivoLioFeatureConfig) {
        this.brivoLioFeatureConfig = brivoLioFeatureConfig;
    }

    /**
     * A multiplier for raw weight counts: with scaleDivision 0x03, bit 0 is set, so a raw 6543
     * gives 65.43; with 0x02 the same count gives 654.3.
     */
    public double getWeightRatio() {
        return (scaleDivision & 0x01) != 0 ? 0.01 : 0.1;
    }

    /**
     * For example, scaleDivision3 of 0 selects 0.2, so a raw count of 721 gives 144.2.
     */
    public double getLbWeightRatio() {
        return (scaleDivision3 & 0x01) != 0 ? 0.1 : 0.2;
    }

    public SlimWorkMode getWorkMode() {
        return SlimWorkMode.createByByte(scaleStatus);
    }

    /**
     * Each unit check ANDs scaleDivision1 with that unit's BLE code, so a correct answer depends
     * on the WeightUnit codes being distinct single bits.
     */
    public boolean isSupportKg() {
        return (scaleDivision1 & WeightUnit.KG.getBleCode()) != 0;
    }

    public boolean isSupportLb() {
        return (scaleDivision1 & WeightUnit.LB.getBleCode()) != 0;
    }

    public boolean isSupportJin() {
        return (scaleDivision1 & WeightUnit.JIN.getBleCode()) != 0;
    }

    public boolean isSupportStLb() {
        return (scaleDivision1 & WeightUnit.ST_LB.getBleCode()) != 0;
    }

    public boolean isSupportSt() {
        return (scaleDivision1 & WeightUnit.ST.getBleCode()) != 0;
    }

    /**
     * Each function flag tests one bit of scaleDivision2, from 0x01 for result display time up to
     * 0x10 for charging; for example, 0x06 means only reading scale user info and app weight
     * identification are supported.
     */
    public boolean isSupportSetShowResultSeconds() {
        return (scaleDivision2 & 0x01) != 0;
    }

    public boolean isSupportReadScaleUserInfo() {
        return (scaleDivision2 & 0x02) != 0;
    }

    public boolean isSupportAppIdentifyWeight() {
        return (scaleDivision2 & 0x04) != 0;
    }

    public boolean isSupportUpdateUserInfoWithoutVisit() {
        return (scaleDivision2 & 0x08) != 0;
    }

    public boolean isSupportCharge() {
        return (scaleDivision2 & 0x10) != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order, so a new field has to go
        // in at the same position in both.
        dest.writeInt(scaleVer);
        dest.writeInt(scaleDivision);
        dest.writeInt(bleVer);
        dest.writeInt(scaleStatus);
        dest.writeInt(bleType);
        dest.writeInt(scaleDivision1);
        dest.writeInt(scaleDivision2);
        dest.writeInt(scaleDivision3);
        dest.writeInt(hardwareVersion);
        // Only the config's raw bytes go into the parcel; a null config writes a null array, which
        // the reader turns back into null.
        dest.writeIntArray(brivoLioFeatureConfig == null ? null : brivoLioFeatureConfig.configBytes);
    }

    @Override
    public String toString() {
        return "{\"BrivoLioInfo\": {\"scaleVer\":" + scaleVer + ", \"scaleDivision\":" + scaleDivision +
                ", \"bleVer\":" + bleVer + ", \"scaleStatus\":" + scaleStatus + ", \"bleType\":" + bleType +
                ", \"scaleDivision1\":" + scaleDivision1 + ", \"scaleDivision2\":" + scaleDivision2 +
                ", \"scaleDivision3\":" + scaleDivision3 + ", \"hardwareVersion\":" + hardwareVersion +
                ", \"brivoLioFeatureConfig\":" + brivoLioFeatureConfig + "}}";
    }
}
