/*
 * Holds five success flags for configuration changes made on a height scale: user mode, height
 * unit, voice, volume and weight unit. The object travels between components as a Parcelable, with
 * one byte per flag. writeToParcel, the Parcel constructor and readFromParcel all use the same
 * fixed order of weight unit, height unit, voice, user mode, then volume. If a field is added or
 * moved in one of these three places, it must be changed in all three, or the flags will be read
 * into the wrong fields.
 */
package com.dravanex.heightscale.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CompatHeightScaleConfigResult implements Parcelable {

    /**
     * The fields are package-private and start out false, so a new instance reports every change
     * as failed until its setter is called.
     */
    boolean changeUserModeResult;//是否成功


    boolean changeHeightUnitResult;//是否成功


    boolean changeVoiceSetResult;//是否成功


    boolean changeVolumeSetResult;//是否成功


    boolean changeWeightUnitResult;//是否成功


    public CompatHeightScaleConfigResult() {
    }

    /**
     * 更改人员模式结果
     *
     * @return true 成功  false 失败
     */
    public boolean isChangeUserModeResult() {
        return changeUserModeResult;
    }

    /**
     * 更改人员模式结果
     *
     * @param changeUserModeResult true 成功  false 失败
     */
    public void setChangeUserModeResult(boolean changeUserModeResult) {
        this.changeUserModeResult = changeUserModeResult;
    }

    /**
     * 更改长度单位结果
     *
     * @return true 成功  false 失败
     */
    public boolean isChangeHeightUnitResult() {
        return changeHeightUnitResult;
    }

    /**
     * 更改长度单位结果
     *
     * @param changeHeightUnitResult true 成功  false 失败
     */
    public void setChangeHeightUnitResult(boolean changeHeightUnitResult) {
        this.changeHeightUnitResult = changeHeightUnitResult;
    }

    /**
     * 更改语音设置结果
     *
     * @return true 成功  false 失败
     */
    public boolean isChangeVoiceSetResult() {
        return changeVoiceSetResult;
    }

    /**
     * 更改语音设置结果
     *
     * @param changeVoiceSetResult true 成功  false 失败
     */
    public void setChangeVoiceSetResult(boolean changeVoiceSetResult) {
        this.changeVoiceSetResult = changeVoiceSetResult;
    }

    /**
     * 更改音量设置结果
     *
     * @return true 成功  false 失败
     */
    public boolean isChangeVolumeSetResult() {
        return changeVolumeSetResult;
    }

    /**
     * 更改音量设置结果
     *
     * @param changeVolumeSetResult true 成功  false 失败
     */
    public void setChangeVolumeSetResult(boolean changeVolumeSetResult) {
        this.changeVolumeSetResult = changeVolumeSetResult;
    }

    /**
     * 更改体重单位结果
     *
     * @return true 成功  false 失败
     */
    public boolean isChangeWeightUnitResult() {
        return changeWeightUnitResult;
    }

    /**
     * 更改体重单位结果
     *
     * @param changeWeightUnitResult true 成功  false 失败
     */
    public void setChangeWeightUnitResult(boolean changeWeightUnitResult) {
        this.changeWeightUnitResult = changeWeightUnitResult;
    }

    /**
     * Builds text shaped like a nested JSON object, with the fields in parcel order rather than
     * the order they are declared in.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("{\"CompatHeightScaleConfigResult\": {");
        sb.append("\"changeWeightUnitResult\":").append(changeWeightUnitResult);
        sb.append(", \"changeHeightUnitResult\":").append(changeHeightUnitResult);
        sb.append(", \"changeVoiceSetResult\":").append(changeVoiceSetResult);
        sb.append(", \"changeUserModeResult\":").append(changeUserModeResult);
        sb.append(", \"changeVolumeSetResult\":").append(changeVolumeSetResult);
        sb.append("}}");
        return sb.toString();
    }

    public CompatHeightScaleConfigResult(Parcel in) {
        // Any nonzero byte reads as true. This matches writeToParcel, which writes exactly 1 or 0.
        this.changeWeightUnitResult = in.readByte() != 0;
        this.changeHeightUnitResult = in.readByte() != 0;
        this.changeVoiceSetResult = in.readByte() != 0;
        this.changeUserModeResult = in.readByte() != 0;
        this.changeVolumeSetResult = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Returning 0 states that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This byte order, and not the order the fields are declared in, is what both readers must
        // follow. For example, weight true and all others false writes the bytes 1,0,0,0,0.
        dest.writeByte(this.changeWeightUnitResult ? (byte) 1 : (byte) 0);
        dest.writeByte(this.changeHeightUnitResult ? (byte) 1 : (byte) 0);
        dest.writeByte(this.changeVoiceSetResult ? (byte) 1 : (byte) 0);
        dest.writeByte(this.changeUserModeResult ? (byte) 1 : (byte) 0);
        dest.writeByte(this.changeVolumeSetResult ? (byte) 1 : (byte) 0);
    }

    /**
     * Overwrites all five fields of an existing instance. The parcel must be positioned at the
     * first byte that writeToParcel wrote, or every flag shifts by one.
     */
    public void readFromParcel(Parcel source) {
        this.changeWeightUnitResult = source.readByte() != 0;
        this.changeHeightUnitResult = source.readByte() != 0;
        this.changeVoiceSetResult = source.readByte() != 0;
        this.changeUserModeResult = source.readByte() != 0;
        this.changeVolumeSetResult = source.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild the object, for example when a receiver
     * takes it out of an Intent extra.
     */
    public static final Parcelable.Creator<CompatHeightScaleConfigResult> CREATOR = new Parcelable.Creator<CompatHeightScaleConfigResult>() {
        @Override
        public CompatHeightScaleConfigResult createFromParcel(Parcel source) {
            return new CompatHeightScaleConfigResult(source);
        }

        @Override
        public CompatHeightScaleConfigResult[] newArray(int size) {
            // The array this returns is filled with nulls, and the framework fills in its slots.
            return new CompatHeightScaleConfigResult[size];
        }
    };
}
