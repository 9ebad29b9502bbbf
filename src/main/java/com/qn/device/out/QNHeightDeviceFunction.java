/*
 * Records the language, weight unit, height unit and volume codes a height device supports, and
 * carries them through Parcel. All four start at -1 and keep it until a setter or a Parcel read
 * replaces them. Reading back follows the exact order that writeToParcel writes.
 */
package com.qn.device.out;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 所支持的功能
 */

public class QNHeightDeviceFunction implements Parcelable {

    //@VoiceLanguage 语言
    private int language = -1;
    //@WeightUnit 支持的体重单位
    private int weightUnit = -1;
    //@HeightUnit 支持的身高单位
    private int heightUnit = -1;
    //音量
    private int volume = -1;

    /**
     * Android looks up this static field by name to recreate instances from a Parcel.
     */
    public static final Creator<QNHeightDeviceFunction> CREATOR = new Creator<QNHeightDeviceFunction>() {
        @Override
        public QNHeightDeviceFunction createFromParcel(Parcel in) {
            return new QNHeightDeviceFunction(in);
        }

        @Override
        public QNHeightDeviceFunction[] newArray(int size) {
            return new QNHeightDeviceFunction[size];
        }
    };

    /**
     * Keeps every code at -1; no code shown here gives -1 a further meaning.
     */
    public QNHeightDeviceFunction() {

    }

    /**
     * Overwrites all four defaults in the order language, weightUnit, heightUnit, volume. A parcel
     * written in a different order would swap codes between fields without any error.
     */
    public QNHeightDeviceFunction(Parcel in) {
        language = in.readInt();
        weightUnit = in.readInt();
        heightUnit = in.readInt();
        volume = in.readInt();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("QNHeightDeviceFunction{");
        sb.append("language=").append(language);
        sb.append(", weightUnit=").append(weightUnit);
        sb.append(", heightUnit=").append(heightUnit);
        sb.append(", volume=").append(volume);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getHeightUnit() {
        return heightUnit;
    }

    public int getLanguage() {
        return language;
    }

    public int getVolume() {
        return volume;
    }

    public int getWeightUnit() {
        return weightUnit;
    }


    public void setHeightUnit(int heightUnit) {
        this.heightUnit = heightUnit;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor.
        dest.writeInt(language);
        dest.writeInt(weightUnit);
        dest.writeInt(heightUnit);
        dest.writeInt(volume);
    }

}
