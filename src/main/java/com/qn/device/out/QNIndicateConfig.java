/*
 * Holds ten on/off switches for what a device display shows and whether voice is on: user name,
 * BMI, bone, fat, muscle, water, heart rate, weather, enlarged weight and sound. A new object has
 * every switch on until setters turn items off. The setters and getters touch only their own
 * field. For Parcel transport each boolean becomes one byte, 1 or 0, in a fixed order. The Parcel
 * constructor reads the bytes back in that same order and treats any nonzero byte as true.
 */
package com.qn.device.out;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 常用显示配置
 */

public class QNIndicateConfig implements Parcelable {
    //是否显示用户名
    private boolean showUserName = true;
    //是否显示bmi
    private boolean showBmi = true;
    //是否显示骨质
    private boolean showBone = true;
    //是否显示体脂
    private boolean showFat = true;
    //是否显示肌肉量
    private boolean showMuscle = true;
    //是否显示水分
    private boolean showWater = true;
    //是否显示心率
    private boolean showHeartRate = true;
    //是否显示天气
    private boolean showWeather = true;
    //体重是否放大
    private boolean weightExtend = true;
    //是否开启语音
    private boolean sound = true;

    /**
     * Android requires this static field, named CREATOR, to rebuild instances from a Parcel; it
     * delegates to the Parcel constructor below.
     */
    public static final Creator<QNIndicateConfig> CREATOR = new Creator<QNIndicateConfig>() {
        @Override
        public QNIndicateConfig createFromParcel(Parcel in) {
            return new QNIndicateConfig(in);
        }

        @Override
        public QNIndicateConfig[] newArray(int size) {
            return new QNIndicateConfig[size];
        }
    };

    /**
     * Keeps all ten field defaults, so every item starts shown and sound starts on.
     */
    public QNIndicateConfig() {
    }

    /**
     * Reads ten bytes in write order, with nonzero meaning true. For example, bytes
     * 1,1,1,0,1,1,1,1,1,1 turn only showFat off. A parcel holding fewer bytes, or bytes in another
     * order, would shift every later switch.
     */
    public QNIndicateConfig(Parcel in) {
        showUserName = in.readByte() != 0;
        showBmi = in.readByte() != 0;
        showBone = in.readByte() != 0;
        showFat = in.readByte() != 0;
        showMuscle = in.readByte() != 0;
        showWater = in.readByte() != 0;
        showHeartRate = in.readByte() != 0;
        showWeather = in.readByte() != 0;
        weightExtend = in.readByte() != 0;
        sound = in.readByte() != 0;
    }

    @Override
    public String toString() {
        // Lists all ten switches in their parcel order, which makes a parcel round-trip easy to
        // check in logs.
        final StringBuilder sb = new StringBuilder("QNIndicateConfig{");
        sb.append("showUserName=").append(showUserName);
        sb.append(", showBmi=").append(showBmi);
        sb.append(", showBone=").append(showBone);
        sb.append(", showFat=").append(showFat);
        sb.append(", showMuscle=").append(showMuscle);
        sb.append(", showWater=").append(showWater);
        sb.append(", showHeartRate=").append(showHeartRate);
        sb.append(", showWeather=").append(showWeather);
        sb.append(", weightExtend=").append(weightExtend);
        // The label printed here is showVoice, while the field and its accessors are named sound.
        // Log searches must use the printed label.
        sb.append(", showVoice=").append(sound);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isShowBmi() {
        return showBmi;
    }

    public boolean isShowBone() {
        return showBone;
    }

    public boolean isShowFat() {
        return showFat;
    }

    public boolean isShowHeartRate() {
        return showHeartRate;
    }

    public boolean isShowMuscle() {
        return showMuscle;
    }

    public boolean isShowUserName() {
        return showUserName;
    }

    public boolean isShowWater() {
        return showWater;
    }

    public boolean isShowWeather() {
        return showWeather;
    }


    public boolean isSound() {
        return sound;
    }

    public boolean isWeightExtend() {
        return weightExtend;
    }

    /**
     * 设置是否显示 BMI
     *
     * @param showBmi
     */
    public void setShowBmi(boolean showBmi) {
        this.showBmi = showBmi;
    }

    /**
     * 设置是否显示 骨质
     *
     * @param showBone
     */
    public void setShowBone(boolean showBone) {
        this.showBone = showBone;
    }

    /**
     * 设置是否显示 体脂率
     *
     * @param showFat
     */
    public void setShowFat(boolean showFat) {
        this.showFat = showFat;
    }

    /**
     * 设置是否显示 心率
     *
     * @param showHeartRate
     */
    public void setShowHeartRate(boolean showHeartRate) {
        this.showHeartRate = showHeartRate;
    }

    /**
     * 设置是否显示 肌肉
     *
     * @param showMuscle
     */
    public void setShowMuscle(boolean showMuscle) {
        this.showMuscle = showMuscle;
    }

    /**
     * 设置是否显示 用户名
     *
     * @param showUserName
     */
    public void setShowUserName(boolean showUserName) {
        this.showUserName = showUserName;
    }

    /**
     * 设置是否显示 水分
     *
     * @param showWater
     */
    public void setShowWater(boolean showWater) {
        this.showWater = showWater;
    }

    /**
     * 设置是否显示 天气
     *
     * @param showWeather
     */
    public void setShowWeather(boolean showWeather) {
        this.showWeather = showWeather;
    }

    /**
     * 设置是否开启语音
     *
     * @param sound
     */
    public void setSound(boolean sound) {
        this.sound = sound;
    }

    /**
     * 设置体重是否放大
     *
     * @param weightExtend true：放大
     *                     false：不放大
     */
    public void setWeightExtend(boolean weightExtend) {
        this.weightExtend = weightExtend;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes exactly ten bytes, one per switch, 1 for true and 0 for false. With defaults all
        // ten are 1; after setShowFat(false) the fourth byte is 0. Adding or moving a switch means
        // changing this list and the Parcel constructor at the same position.
        dest.writeByte(this.showUserName ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showBmi ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showBone ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showFat ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showMuscle ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showWater ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showHeartRate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showWeather ? (byte) 1 : (byte) 0);
        // weightExtend and sound are the ninth and tenth bytes. A new switch appended after them
        // must also be read last.
        dest.writeByte(this.weightExtend ? (byte) 1 : (byte) 0);
        dest.writeByte(this.sound ? (byte) 1 : (byte) 0);
    }


}
