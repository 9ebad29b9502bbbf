/*
 * Carries one scale's identity, category, algorithm, location strings, feature flags, Wi-Fi and
 * OTA info and display units between components as a Parcelable. The protected constructor must
 * read fields in exactly the order writeToParcel writes them: two strings, two ints, three flag
 * bytes, two strings, eleven flag bytes, then three nested parcelables. Many fields have a setter
 * but no getter, and apart from the two display units, writeToParcel is the only code here that
 * reads them. The two display-unit enums are left out of the Parcel, so a copy made through
 * CREATOR has both null.
 */
package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravanex.heightscale.model.HeightScaleWiFIInfo;
import com.dravanex.qnble.constant.LengthEnum;
import com.dravanex.qnble.constant.WeightUnitEnum;

/**
 * The scale a service connects to: its MAC and model, its category and algorithm, and the
 * features the advertisement or the app says it has.
 */
public class BleScale implements Parcelable {
    /**
     * Android looks this static field up by name to rebuild a BleScale from a Parcel.
     * createFromParcel defers to the protected constructor, and newArray makes typed arrays for
     * parceled arrays.
     */
    public static final Creator<BleScale> CREATOR = new Creator<BleScale>() {
        @Override
        public BleScale createFromParcel(Parcel in) {
            return new BleScale(in);
        }

        @Override
        public BleScale[] newArray(int size) {
            return new BleScale[size];
        }
    };

    /**
     * May be null: it starts null and is parceled with writeString, which carries null through.
     */
    private String mac;
    private String modelId;
    private int scaleCategory;
    private int algorithm;
    private boolean qardioScale;
    private boolean delayScreenOff;
    private boolean readSN;
    /**
     * Coordinates kept as text, not parsed or checked here; null is parceled as null.
     */
    private String latitude;
    private String longitude;
    private boolean supportBow;
    private boolean supportChangeScaleBodyAge;
    private boolean supportIdentifyWeight;
    private boolean supportOverwriteResistance;
    private boolean supportVisitorResistanceAdjust;
    private boolean supportWSPEight;
    private boolean supportWSPReadDeviceInfo;
    private boolean supportWSPReadSN;
    private boolean useResistanceEncrypt;
    private boolean vaSupportBabyMeasure;
    private boolean vaSupportBuzzer;
    /**
     * The three nested objects go through writeParcelable, which writes the concrete class name,
     * so each may be null and comes back null.
     */
    private WspOTAInfo wspOTAInfo;
    private WSPWiFIInfo wspWiFIInfo;
    private HeightScaleWiFIInfo heightScaleWiFIInfo;
    /**
     * The display units have no getter and are not parceled; they live only on the instance they
     * were set on.
     */
    private WeightUnitEnum curShowWeightUnit;
    private LengthEnum curShowLengthUnit;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public int getScaleCategory() {
        return scaleCategory;
    }

    public void setScaleCategory(int scaleCategory) {
        this.scaleCategory = scaleCategory;
    }

    public int getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(int algorithm) {
        this.algorithm = algorithm;
    }

    public void setQardioScale(boolean qardioScale) {
        this.qardioScale = qardioScale;
    }

    public void setDelayScreenOff(boolean delayScreenOff) {
        this.delayScreenOff = delayScreenOff;
    }

    public void setReadSN(boolean readSN) {
        this.readSN = readSN;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setSupportBow(boolean supportBow) {
        this.supportBow = supportBow;
    }

    public void setSupportChangeScaleBodyAge(boolean supportChangeScaleBodyAge) {
        this.supportChangeScaleBodyAge = supportChangeScaleBodyAge;
    }

    public void setSupportIdentifyWeight(boolean supportIdentifyWeight) {
        this.supportIdentifyWeight = supportIdentifyWeight;
    }

    public void setSupportOverwriteResistance(boolean supportOverwriteResistance) {
        this.supportOverwriteResistance = supportOverwriteResistance;
    }

    public void setSupportVisitorResistanceAdjust(boolean supportVisitorResistanceAdjust) {
        this.supportVisitorResistanceAdjust = supportVisitorResistanceAdjust;
    }

    public void setSupportWSPEight(boolean supportWSPEight) {
        this.supportWSPEight = supportWSPEight;
    }

    public void setSupportWSPReadDeviceInfo(boolean supportWSPReadDeviceInfo) {
        this.supportWSPReadDeviceInfo = supportWSPReadDeviceInfo;
    }

    public void setSupportWSPReadSN(boolean supportWSPReadSN) {
        this.supportWSPReadSN = supportWSPReadSN;
    }

    public void setUseResistanceEncrypt(boolean useResistanceEncrypt) {
        this.useResistanceEncrypt = useResistanceEncrypt;
    }

    public void setVaSupportBabyMeasure(boolean vaSupportBabyMeasure) {
        this.vaSupportBabyMeasure = vaSupportBabyMeasure;
    }

    public void setVaSupportBuzzer(boolean vaSupportBuzzer) {
        this.vaSupportBuzzer = vaSupportBuzzer;
    }

    public void setWspOTAInfo(WspOTAInfo wspOTAInfo) {
        this.wspOTAInfo = wspOTAInfo;
    }

    public void setWspWiFIInfo(WSPWiFIInfo wspWiFIInfo) {
        this.wspWiFIInfo = wspWiFIInfo;
    }

    public HeightScaleWiFIInfo getHeightScaleWiFIInfo() {
        return heightScaleWiFIInfo;
    }

    public void setHeightScaleWiFIInfo(HeightScaleWiFIInfo heightScaleWiFIInfo) {
        this.heightScaleWiFIInfo = heightScaleWiFIInfo;
    }

    public void setCurShowWeightUnit(WeightUnitEnum curShowWeightUnit) {
        this.curShowWeightUnit = curShowWeightUnit;
    }

    public void setCurShowLengthUnit(LengthEnum curShowLengthUnit) {
        this.curShowLengthUnit = curShowLengthUnit;
    }

    /**
     * Starts with every field at its Java default: null strings and objects, 0 for category and
     * algorithm, false for each flag.
     */
    public BleScale() {
    }

    /**
     * Must mirror writeToParcel field for field. One read of the wrong type or out of place shifts
     * every later read and corrupts the rest of the object.
     */
    protected BleScale(Parcel in) {
        mac = in.readString();
        modelId = in.readString();
        scaleCategory = in.readInt();
        algorithm = in.readInt();
        // Each flag was written as one byte, 1 or 0; any nonzero byte reads back as true.
        qardioScale = in.readByte() != 0;
        delayScreenOff = in.readByte() != 0;
        readSN = in.readByte() != 0;
        latitude = in.readString();
        longitude = in.readString();
        supportBow = in.readByte() != 0;
        supportChangeScaleBodyAge = in.readByte() != 0;
        supportIdentifyWeight = in.readByte() != 0;
        supportOverwriteResistance = in.readByte() != 0;
        supportVisitorResistanceAdjust = in.readByte() != 0;
        supportWSPEight = in.readByte() != 0;
        supportWSPReadDeviceInfo = in.readByte() != 0;
        supportWSPReadSN = in.readByte() != 0;
        useResistanceEncrypt = in.readByte() != 0;
        vaSupportBabyMeasure = in.readByte() != 0;
        vaSupportBuzzer = in.readByte() != 0;
        // The loader of the declared type resolves the class name stored in the Parcel, and
        // readParcelable returns null where writeToParcel wrote a null object.
        wspOTAInfo = in.readParcelable(WspOTAInfo.class.getClassLoader());
        wspWiFIInfo = in.readParcelable(WSPWiFIInfo.class.getClassLoader());
        heightScaleWiFIInfo = in.readParcelable(HeightScaleWiFIInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract with the protected constructor; a new field must be
        // added at the same place in both.
        dest.writeString(mac);
        dest.writeString(modelId);
        dest.writeInt(scaleCategory);
        dest.writeInt(algorithm);
        dest.writeByte((byte) (qardioScale ? 1 : 0));
        dest.writeByte((byte) (delayScreenOff ? 1 : 0));
        dest.writeByte((byte) (readSN ? 1 : 0));
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeByte((byte) (supportBow ? 1 : 0));
        dest.writeByte((byte) (supportChangeScaleBodyAge ? 1 : 0));
        dest.writeByte((byte) (supportIdentifyWeight ? 1 : 0));
        dest.writeByte((byte) (supportOverwriteResistance ? 1 : 0));
        dest.writeByte((byte) (supportVisitorResistanceAdjust ? 1 : 0));
        dest.writeByte((byte) (supportWSPEight ? 1 : 0));
        dest.writeByte((byte) (supportWSPReadDeviceInfo ? 1 : 0));
        dest.writeByte((byte) (supportWSPReadSN ? 1 : 0));
        dest.writeByte((byte) (useResistanceEncrypt ? 1 : 0));
        dest.writeByte((byte) (vaSupportBabyMeasure ? 1 : 0));
        dest.writeByte((byte) (vaSupportBuzzer ? 1 : 0));
        // flags is passed on so the nested objects see the same write context, such as
        // PARCELABLE_WRITE_RETURN_VALUE.
        dest.writeParcelable(wspOTAInfo, flags);
        dest.writeParcelable(wspWiFIInfo, flags);
        dest.writeParcelable(heightScaleWiFIInfo, flags);
    }
}
