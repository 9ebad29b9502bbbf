/*
 * Carries a scale user's profile and per-user switches between Android components as a Parcelable.
 * writeToParcel flattens the fields in a fixed order, and the protected Parcel constructor,
 * reached through CREATOR, reads them back in that same order. A null birthday travels as -1
 * milliseconds, booleans travel as single bytes, and the two custom configs travel as nested
 * parcelables. calcAge derives the age from the stored birthday on demand instead of keeping it as
 * a field.
 */
package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravanex.scale.model.vaconfig.VaScaleConfig;

import java.util.Date;

import util.DateUtil;

/**
 * The user a scale measures, as the scale services take it: gender 1 is male and 0 female,
 * height in centimetres, the algorithm the body indicators are computed with, and the user's
 * slot (index and key) on a user-managing scale.
 */
public class BleUser implements Parcelable {
    /**
     * Android looks up this public static CREATOR field by name to rebuild a BleUser from a
     * Parcel. createFromParcel delegates to the protected constructor, and newArray allocates an
     * array of nulls of the requested length for typed-array reads.
     */
    public static final Creator<BleUser> CREATOR = new Creator<BleUser>() {
        @Override
        public BleUser createFromParcel(Parcel in) {
            return new BleUser(in);
        }

        @Override
        public BleUser[] newArray(int size) {
            return new BleUser[size];
        }
    };

    private String userId;
    private int height;
    private int gender;
    private Date birthday;
    private int athleteType;
    private int algorithm;
    private int algorithmlibraryMethod;
    private int userIndex;
    private int userKey;
    private double clothesWeight;
    private boolean visitorMode;
    private boolean needSyncUserInfo;
    private boolean bleTransfer;
    private boolean closeHeartRate;
    private boolean eightScaleUseQuadMethod;
    private int fatGrade;
    private boolean hideWeight;
    private boolean changeScaleBodyAge;
    private boolean closeMeasureBodyFat;
    private boolean hideIndicator;
    /**
     * Optional per-scale custom settings; either may be null, and a null written into the parcel
     * reads back as null.
     */
    private VaCustomConfig vaCustomConfig;
    private WspCustomConfig wspCustomConfig;
    /**
     * The VA scale's buzzer setting; nothing in the tree reads it back (the VA service is a
     * stand-in), so it does not travel in the parcel.
     */
    private VaScaleConfig vaScaleConfig;

    public BleUser() {
    }

    /**
     * The parcel holds bare values with no field names, so this constructor must consume them in
     * exactly the order writeToParcel produced them. Inserting, removing or reordering a field on
     * only one side shifts every later read; for example, swapping the height and gender reads
     * would give a 175 cm user gender 175 and height 1.
     */
    protected BleUser(Parcel in) {
        userId = in.readString();
        height = in.readInt();
        gender = in.readInt();
        long birthdayMillis = in.readLong();
        // -1 is the marker writeToParcel uses for a missing birthday, so null survives the round
        // trip. Any other value becomes a new Date with the same milliseconds.
        birthday = birthdayMillis == -1 ? null : new Date(birthdayMillis);
        athleteType = in.readInt();
        algorithm = in.readInt();
        algorithmlibraryMethod = in.readInt();
        userIndex = in.readInt();
        userKey = in.readInt();
        clothesWeight = in.readDouble();
        // Each boolean crosses as one byte, and any nonzero byte reads as true, matching the 1 or
        // 0 written on the other side.
        visitorMode = in.readByte() != 0;
        needSyncUserInfo = in.readByte() != 0;
        bleTransfer = in.readByte() != 0;
        closeHeartRate = in.readByte() != 0;
        eightScaleUseQuadMethod = in.readByte() != 0;
        fatGrade = in.readInt();
        hideWeight = in.readByte() != 0;
        changeScaleBodyAge = in.readByte() != 0;
        closeMeasureBodyFat = in.readByte() != 0;
        hideIndicator = in.readByte() != 0;
        // The nested configs come last in the stream. Passing each class's own loader lets Parcel
        // instantiate the concrete class when unparcelling.
        vaCustomConfig = in.readParcelable(VaCustomConfig.class.getClassLoader());
        wspCustomConfig = in.readParcelable(WspCustomConfig.class.getClassLoader());
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public int getAthleteType() {
        return athleteType;
    }

    public void setAthleteType(int athleteType) {
        this.athleteType = athleteType;
    }

    public int getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(int algorithm) {
        this.algorithm = algorithm;
    }

    public int getAlgorithmlibraryMethod() {
        return algorithmlibraryMethod;
    }

    public void setAlgorithmlibraryMethod(int algorithmlibraryMethod) {
        this.algorithmlibraryMethod = algorithmlibraryMethod;
    }

    public int getUserIndex() {
        return userIndex;
    }

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }

    public int getUserKey() {
        return userKey;
    }

    public void setUserKey(int userKey) {
        this.userKey = userKey;
    }

    public double getClothesWeight() {
        return clothesWeight;
    }

    public void setClothesWeight(double clothesWeight) {
        this.clothesWeight = clothesWeight;
    }

    public boolean isVisitorMode() {
        return visitorMode;
    }

    public void setVisitorMode(boolean visitorMode) {
        this.visitorMode = visitorMode;
    }

    public boolean isNeedSyncUserInfo() {
        return needSyncUserInfo;
    }

    public void setNeedSyncUserInfo(boolean needSyncUserInfo) {
        this.needSyncUserInfo = needSyncUserInfo;
    }

    public boolean isBleTransfer() {
        return bleTransfer;
    }

    public void setBleTransfer(boolean bleTransfer) {
        this.bleTransfer = bleTransfer;
    }

    public boolean isCloseHeartRate() {
        return closeHeartRate;
    }

    public void setCloseHeartRate(boolean closeHeartRate) {
        this.closeHeartRate = closeHeartRate;
    }

    public boolean isEightScaleUseQuadMethod() {
        return eightScaleUseQuadMethod;
    }

    public void setEightScaleUseQuadMethod(boolean eightScaleUseQuadMethod) {
        this.eightScaleUseQuadMethod = eightScaleUseQuadMethod;
    }

    public int getFatGrade() {
        return fatGrade;
    }

    public void setFatGrade(int fatGrade) {
        this.fatGrade = fatGrade;
    }

    public boolean isHideWeight() {
        return hideWeight;
    }

    public void setHideWeight(boolean hideWeight) {
        this.hideWeight = hideWeight;
    }

    public boolean isChangeScaleBodyAge() {
        return changeScaleBodyAge;
    }

    public void setChangeScaleBodyAge(boolean changeScaleBodyAge) {
        this.changeScaleBodyAge = changeScaleBodyAge;
    }

    public boolean isCloseMeasureBodyFat() {
        return closeMeasureBodyFat;
    }

    public void setCloseMeasureBodyFat(boolean closeMeasureBodyFat) {
        this.closeMeasureBodyFat = closeMeasureBodyFat;
    }

    public boolean isHideIndicator() {
        return hideIndicator;
    }

    public void setHideIndicator(boolean hideIndicator) {
        this.hideIndicator = hideIndicator;
    }

    public VaCustomConfig getVaCustomConfig() {
        return vaCustomConfig;
    }

    public void setVaCustomConfig(VaCustomConfig vaCustomConfig) {
        this.vaCustomConfig = vaCustomConfig;
    }

    public WspCustomConfig getWspCustomConfig() {
        return wspCustomConfig;
    }

    public void setWspCustomConfig(WspCustomConfig wspCustomConfig) {
        this.wspCustomConfig = wspCustomConfig;
    }

    public void setVaScaleConfig(VaScaleConfig vaScaleConfig) {
        this.vaScaleConfig = vaScaleConfig;
    }

    /**
     * Whole years from the birthday to today; 0 without a birthday.
     */
    public int calcAge() {
        return DateUtil.getAge(birthday);
    }

    @Override
    public int describeContents() {
        // 0 declares that the flattened contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the contract the Parcel constructor reads against, so a new field
        // belongs at the same position in both methods.
        dest.writeString(userId);
        dest.writeInt(height);
        dest.writeInt(gender);
        // A null birthday is written as -1 because writeLong cannot carry null.
        dest.writeLong(birthday == null ? -1 : birthday.getTime());
        dest.writeInt(athleteType);
        dest.writeInt(algorithm);
        dest.writeInt(algorithmlibraryMethod);
        dest.writeInt(userIndex);
        dest.writeInt(userKey);
        dest.writeDouble(clothesWeight);
        dest.writeByte((byte) (visitorMode ? 1 : 0));
        dest.writeByte((byte) (needSyncUserInfo ? 1 : 0));
        dest.writeByte((byte) (bleTransfer ? 1 : 0));
        dest.writeByte((byte) (closeHeartRate ? 1 : 0));
        dest.writeByte((byte) (eightScaleUseQuadMethod ? 1 : 0));
        dest.writeInt(fatGrade);
        dest.writeByte((byte) (hideWeight ? 1 : 0));
        dest.writeByte((byte) (changeScaleBodyAge ? 1 : 0));
        dest.writeByte((byte) (closeMeasureBodyFat ? 1 : 0));
        dest.writeByte((byte) (hideIndicator ? 1 : 0));
        // flags is handed on unchanged so the nested configs are written under the same write
        // flags as this object.
        dest.writeParcelable(vaCustomConfig, flags);
        dest.writeParcelable(wspCustomConfig, flags);
    }
}
