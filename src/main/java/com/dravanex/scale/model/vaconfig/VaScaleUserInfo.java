/*
 * Extends the basic scale user profile with a slot index, a key, a fat grade, a body-age figure
 * and a weight, and carries all of it across processes as Parcelable. The parcel layout is the
 * superclass's base block, then the five added fields, then the base fields again, and readers
 * consume them in that same sequence. Because the second copy of the base fields is read last, its
 * values are the ones the restored object keeps.
 */
package com.dravanex.scale.model.vaconfig;

import android.os.Parcel;

import com.dravanex.qnble.constant.Gender;
import com.dravanex.scale.model.SimpleScaleUserInfo;

public class VaScaleUserInfo extends SimpleScaleUserInfo {
    private int index;

    private int key;

    private int fatGrade;

    private int algorithmBodyAge;

    private double weight;

    public VaScaleUserInfo() {
    }

    @Override
    public String toString() {
        return "{"
                + "\"VaScaleUserInfo\": "
                + "{"
                + "\"index\":" + index + ", "
                + "\"key\":" + key + ", "
                + "\"fatGrade\":" + fatGrade + ", "
                + "\"algorithmBodyAge\":" + algorithmBodyAge + ", "
                + "\"weight\":" + weight + ", "
                + "\"gender\": \""+ gender + "\", "
                + "\"age\":" + age + ", "
                + "\"height\":" + height + ", "
                + "\"algorithm\":" + algorithm + ", "
                + "\"isAthlete\":" + isAthlete+ ""
                + "}"
                + "}";
    }

    /**
     * super(in) consumes the first base block, so the reads below must follow exactly the order
     * writeToParcel uses after its super call. The gender, age, height, algorithm and athlete
     * values read here overwrite the ones super(in) set.
     */
    public VaScaleUserInfo(Parcel in) {
        super(in);
        index = in.readInt();
        key = in.readInt();
        fatGrade = in.readInt();
        algorithmBodyAge = in.readInt();
        weight = in.readDouble();
        int tmpGender = in.readInt();
        gender = tmpGender == -1 ? null : Gender.values()[tmpGender];
        age = in.readInt();
        height = in.readDouble();
        algorithm = in.readInt();
        isAthlete = in.readByte() != 0;
    }

    public static final Creator<VaScaleUserInfo> CREATOR = new Creator<VaScaleUserInfo>() {
        @Override
        public VaScaleUserInfo createFromParcel(Parcel in) {
            return new VaScaleUserInfo(in);
        }

        @Override
        public VaScaleUserInfo[] newArray(int size) {
            return new VaScaleUserInfo[size];
        }
    };

    public int getAlgorithmBodyAge() {
        return algorithmBodyAge;
    }

    public int getFatGrade() {
        return fatGrade;
    }

    public int getIndex() {
        return index;
    }

    public int getKey() {
        return key;
    }

    public double getWeight() {
        return weight;
    }

    public void setAlgorithmBodyAge(int algorithmBodyAge) {
        this.algorithmBodyAge = algorithmBodyAge;
    }

    public void setFatGrade(int fatGrade) {
        this.fatGrade = fatGrade;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the base block first, because super(in) and super.readFromParcel expect it at the
        // start.
        super.writeToParcel(dest, flags);
        dest.writeInt(index);
        dest.writeInt(key);
        dest.writeInt(fatGrade);
        dest.writeInt(algorithmBodyAge);
        dest.writeDouble(weight);
        // The base fields are written a second time here, so each object puts two copies of them
        // in the parcel, and a reader must consume both to stay aligned with any data that
        // follows.
        dest.writeInt(gender == null ? -1 : gender.ordinal());
        dest.writeInt(age);
        dest.writeDouble(height);
        dest.writeInt(algorithm);
        dest.writeByte((byte) (isAthlete ? 1 : 0));
    }

    @Override
    public void readFromParcel(Parcel source) {
        // Uses the same sequence as the Parcel constructor, so an object restored either way ends
        // up with identical fields.
        super.readFromParcel(source);
        index = source.readInt();
        key = source.readInt();
        fatGrade = source.readInt();
        algorithmBodyAge = source.readInt();
        weight = source.readDouble();
        int tmpGender = source.readInt();
        gender = tmpGender == -1 ? null : Gender.values()[tmpGender];
        age = source.readInt();
        height = source.readDouble();
        algorithm = source.readInt();
        isAthlete = source.readByte() != 0;
    }
}
