/*
 * Holds a scale user's profile (gender, age, height, an algorithm number and an athlete flag) and
 * moves it across Android process boundaries via Parcelable. Raw device values come in through
 * setGenderFromScaleData and setAlgorithmScaleData, which translate them into the stored form,
 * while the plain setters assign fields directly. writeToParcel, the Parcel constructor and
 * readFromParcel share one field order, so any new field must be written and read at the same
 * position in all three.
 */
package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravanex.qnble.constant.Gender;

public class SimpleScaleUserInfo implements Parcelable {
    /**
     * Null is allowed and travels through a parcel as -1; a non-null value travels as its enum
     * ordinal.
     */
    protected Gender gender;

    protected int age;

    protected double height;

    protected int algorithm;

    protected boolean isAthlete;

    public SimpleScaleUserInfo() {
    }

    @Override
    public String toString() {
        return "{"
                + "\"VaScaleSimpleUserInfo\": "
                + "{"
                + "\"gender\": \"" + gender + "\", "
                + "\"age\":" + age + ", "
                + "\"height\":" + height + ", "
                + "\"algorithm\":" + algorithm + ", "
                + "\"isAthlete\":" + isAthlete
                + "}"
                + "}";
    }

    public SimpleScaleUserInfo(Parcel in) {
        int tmpGender = in.readInt();
        // Decoding by ordinal assumes both ends share the same Gender constant order; a value
        // outside that range throws ArrayIndexOutOfBoundsException.
        gender = tmpGender == -1 ? null : Gender.values()[tmpGender];
        age = in.readInt();
        height = in.readDouble();
        algorithm = in.readInt();
        isAthlete = in.readByte() != 0;
    }

    public static final Creator<SimpleScaleUserInfo> CREATOR = new Creator<SimpleScaleUserInfo>() {
        @Override
        public SimpleScaleUserInfo createFromParcel(Parcel in) {
            return new SimpleScaleUserInfo(in);
        }

        @Override
        public SimpleScaleUserInfo[] newArray(int size) {
            return new SimpleScaleUserInfo[size];
        }
    };

    public int getAge() {
        return age;
    }

    public int getAlgorithm() {
        return algorithm;
    }

    public Gender getGender() {
        return gender;
    }

    public double getHeight() {
        return height;
    }

    public boolean isAthlete() {
        return isAthlete;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAlgorithm(int algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * Codes above 10 set the athlete flag, and each code n in 1..6 maps the same way as n+10, so
     * 13 gives isAthlete true and algorithm 2. Codes outside both ranges still update isAthlete
     * but leave algorithm unchanged, so 20 marks the user as an athlete and keeps the old
     * algorithm.
     */
    public void setAlgorithmScaleData(int userAlgorithm) {
        isAthlete = userAlgorithm > 10;

        switch (userAlgorithm) {
            case 1:
            case 11:
                algorithm = 3;
                break;
            case 2:
            case 12:
                algorithm = 4;
                break;
            case 3:
            case 13:
                algorithm = 2;
                break;
            case 4:
            case 14:
                algorithm = 5;
                break;
            case 5:
            case 15:
                algorithm = 6;
                break;
            case 6:
            case 16:
                algorithm = 1;
                break;
            default:
                break;
        }
    }

    public void setAthlete(boolean athlete) {
        isAthlete = athlete;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public void setGenderFromScaleData(int scaleUserGender) {
        // Only 0 maps to MALE; every other value, including negatives, maps to FEMALE.
        gender = scaleUserGender == 0 ? Gender.MALE : Gender.FEMALE;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gender is written first, as its ordinal or as -1 for null, and the subclass relies on
        // this whole block coming before its own fields.
        dest.writeInt(gender == null ? -1 : gender.ordinal());
        dest.writeInt(age);
        dest.writeDouble(height);
        dest.writeInt(algorithm);
        dest.writeByte((byte) (isAthlete ? 1 : 0));
    }

    public void readFromParcel(Parcel source) {
        int tmpGender = source.readInt();
        gender = tmpGender == -1 ? null : Gender.values()[tmpGender];
        age = source.readInt();
        height = source.readDouble();
        algorithm = source.readInt();
        isAthlete = source.readByte() != 0;
    }
}
