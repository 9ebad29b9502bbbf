/*
 * Holds four integer device settings read from a height scale: language, weight unit, height unit
 * and volume. It is parcelled as four ints in that fixed order, so writeToParcel and the Parcel
 * constructor must stay in step.
 */
package com.dravanex.heightscale.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class HeightDeviceInfo implements Parcelable {

    /**
     * All four settings are raw int codes with no range check, and they stay 0 until a setter
     * runs.
     */
    private int language;   //  语言

    private int weightUnit; //  体重单位

    private int heightUnit; // 长度单位

    private int volumeSet; // 音量设置

    public HeightDeviceInfo() {
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    public int getHeightUnit() {
        return heightUnit;
    }

    public void setHeightUnit(int heightUnit) {
        this.heightUnit = heightUnit;
    }

    public int getVolumeSet() {
        return volumeSet;
    }

    public void setVolumeSet(int volumeSet) {
        this.volumeSet = volumeSet;
    }

    @Override
    public String toString() {
        return "HeightDeviceInfo{" +
                "language=" + language +
                ", weightUnit=" + weightUnit +
                ", heightUnit=" + heightUnit +
                ", volumeSet=" + volumeSet +
                '}';
    }

    public HeightDeviceInfo(Parcel in) {
        // The reads must follow the write order exactly. Swapping two lines would put, for
        // example, a weight-unit code into heightUnit without any error.
        this.language = in.readInt();
        this.weightUnit = in.readInt();
        this.heightUnit = in.readInt();
        this.volumeSet = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The write order is language, weightUnit, heightUnit, volumeSet, and it matches the
        // Parcel constructor.
        dest.writeInt(this.language);
        dest.writeInt(this.weightUnit);
        dest.writeInt(this.heightUnit);
        dest.writeInt(this.volumeSet);
    }

    public static final Parcelable.Creator<HeightDeviceInfo> CREATOR = new Parcelable.Creator<HeightDeviceInfo>() {
        @Override
        public HeightDeviceInfo createFromParcel(Parcel source) {
            return new HeightDeviceInfo(source);
        }

        @Override
        public HeightDeviceInfo[] newArray(int size) {
            return new HeightDeviceInfo[size];
        }
    };
}
