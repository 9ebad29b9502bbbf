package com.qn.device.out;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravanex.scale.model.BleUser;
import com.qn.device.constant.HeightDecision;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

import java.util.Date;

/**
 * The user a measurement is computed for, as QNBleApi.buildUser makes it. Gender is "male" or
 * "female", height in centimetres; shape and goal are kept as their codes; index and secret are
 * the user's slot on a user-managing scale.
 */
public class QNUser implements Parcelable, Cloneable {
    public static final Creator<QNUser> CREATOR = new Creator<QNUser>() {
        @Override
        public QNUser createFromParcel(Parcel in) {
            return new QNUser(in);
        }

        @Override
        public QNUser[] newArray(int size) {
            return new QNUser[size];
        }
    };

    private String userId;
    private String gender;
    private int height;
    private Date birthDay;
    private int athleteType;
    private int userShape;
    private int userGoal;
    private double clothesWeight;
    private int index;
    private int secret;
    private QNIndicateConfig indicateConfig;
    // The algorithm a stored measurement was computed with; 0 when none is known.
    private int selfhood;
    private boolean asia;
    private boolean adjustBodyAge;
    private boolean measureFat = true;
    private boolean indicateDis = true;
    private HeightDecision heightDecision;

    public QNUser() {
    }

    protected QNUser(Parcel in) {
        userId = in.readString();
        gender = in.readString();
        height = in.readInt();
        long birth = in.readLong();
        birthDay = birth == -1 ? null : new Date(birth);
        athleteType = in.readInt();
        userShape = in.readInt();
        userGoal = in.readInt();
        clothesWeight = in.readDouble();
        index = in.readInt();
        secret = in.readInt();
        indicateConfig = in.readParcelable(QNIndicateConfig.class.getClassLoader());
        selfhood = in.readInt();
        asia = in.readByte() != 0;
        adjustBodyAge = in.readByte() != 0;
        measureFat = in.readByte() != 0;
        indicateDis = in.readByte() != 0;
        int decision = in.readInt();
        heightDecision = decision == -1 ? null : HeightDecision.values()[decision];
    }

    /**
     * Fills this user with the given values (QNBleApi.buildUser has checked them) and returns it.
     */
    public QNUser build(String userId, int height, String gender, Date birthDay, int athleteType, UserShape userShape,
                        UserGoal userGoal, double clothesWeight, int index, int secret, QNIndicateConfig indicateConfig) {
        this.userId = userId;
        this.height = height;
        this.gender = gender;
        this.birthDay = birthDay;
        this.athleteType = athleteType;
        this.userShape = userShape == null ? UserShape.SHAPE_NONE.getCode() : userShape.getCode();
        this.userGoal = userGoal == null ? UserGoal.GOAL_NONE.getCode() : userGoal.getCode();
        this.clothesWeight = clothesWeight;
        this.index = index;
        this.secret = secret;
        this.indicateConfig = indicateConfig;
        return this;
    }

    /**
     * The user as the scale services take it. Gender "male" becomes 1, any other 0. On a
     * user-managing scale (isUserScale) the user's index and secret become its slot and key.
     */
    public BleUser convertToBleUser(QNUser user, boolean isUserScale) {
        BleUser bleUser = new BleUser();
        bleUser.setUserId(user.getUserId());
        bleUser.setHeight(user.getHeight());
        bleUser.setGender(user.isMale() ? 1 : 0);
        bleUser.setBirthday(user.getBirthDay());
        bleUser.setAthleteType(user.getAthleteType());
        bleUser.setClothesWeight(user.getClothesWeight());
        if (isUserScale) {
            bleUser.setUserIndex(user.getIndex());
            bleUser.setUserKey(user.getSecret());
        }
        return bleUser;
    }

    /**
     * Takes the values of a user that a scale service handed back (the reverse of
     * convertToBleUser) and returns this user.
     */
    public QNUser loadFromBleUser(BleUser bleUser) {
        this.userId = bleUser.getUserId();
        this.height = bleUser.getHeight();
        this.gender = bleUser.getGender() == 1 ? "male" : "female";
        this.birthDay = bleUser.getBirthday();
        this.athleteType = bleUser.getAthleteType();
        this.clothesWeight = bleUser.getClothesWeight();
        this.index = bleUser.getUserIndex();
        this.secret = bleUser.getUserKey();
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public String getGender() {
        return gender;
    }

    public int getHeight() {
        return height;
    }

    public Date getBirthDay() {
        return birthDay;
    }

    public int getAthleteType() {
        return athleteType;
    }

    public int getUserShape() {
        return userShape;
    }

    public int getUserGoal() {
        return userGoal;
    }

    public double getClothesWeight() {
        return clothesWeight;
    }

    public int getIndex() {
        return index;
    }

    public void setUserIndex(int index) {
        this.index = index;
    }

    public int getSecret() {
        return secret;
    }

    public int getSelfhood() {
        return selfhood;
    }

    public void setSelfhood(int selfhood) {
        this.selfhood = selfhood;
    }

    /**
     * Whether a stored measurement's algorithm is known (a positive one), so it is used instead
     * of the one the shape and goal give.
     */
    public boolean isSelfhoodValid() {
        return selfhood > 0;
    }

    public boolean isMale() {
        return "male".equals(gender);
    }

    public boolean isAsia() {
        return asia;
    }

    public boolean isAdjustBodyAge() {
        return adjustBodyAge;
    }

    public boolean isMeasureFat() {
        return measureFat;
    }

    public boolean isIndicateDis() {
        return indicateDis;
    }

    public HeightDecision getHeightDecision() {
        return heightDecision;
    }

    @Override
    public QNUser clone() {
        try {
            return (QNUser) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(gender);
        dest.writeInt(height);
        dest.writeLong(birthDay == null ? -1 : birthDay.getTime());
        dest.writeInt(athleteType);
        dest.writeInt(userShape);
        dest.writeInt(userGoal);
        dest.writeDouble(clothesWeight);
        dest.writeInt(index);
        dest.writeInt(secret);
        dest.writeParcelable(indicateConfig, flags);
        dest.writeInt(selfhood);
        dest.writeByte((byte) (asia ? 1 : 0));
        dest.writeByte((byte) (adjustBodyAge ? 1 : 0));
        dest.writeByte((byte) (measureFat ? 1 : 0));
        dest.writeByte((byte) (indicateDis ? 1 : 0));
        dest.writeInt(heightDecision == null ? -1 : heightDecision.ordinal());
    }
}
