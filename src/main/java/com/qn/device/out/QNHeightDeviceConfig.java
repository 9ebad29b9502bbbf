/*
 * Bundles what is handed to a height-measuring device and makes it Parcelable: a user, a Wi-Fi
 * configuration, and int codes for weight unit, height unit and voice language. The two nested
 * objects are written with writeParcelable and read back with their own classes' loaders. The
 * three ints follow in a fixed order. The Parcel constructor must read in exactly the order
 * writeToParcel writes, or values land in the wrong fields.
 */
package com.qn.device.out;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 测高仪配置
 */

public class QNHeightDeviceConfig implements Parcelable {
    //所设置的用户信息
    private QNUser user;
    //wifi配置及信息
    private QNWiFiConfig wiFiConfig;
    // @WeightUnit 体重单位
    private int weightUnit;
    // @HeightUnit 身高单位
    private int heightUnit;
    // @VoiceLanguage 语音语言
    private int voiceLanguage;

    /**
     * Required by Android under this exact name; rebuilds instances through the Parcel
     * constructor.
     */
    public static final Creator<QNHeightDeviceConfig> CREATOR = new Creator<QNHeightDeviceConfig>() {
        @Override
        public QNHeightDeviceConfig createFromParcel(Parcel in) {
            return new QNHeightDeviceConfig(in);
        }

        @Override
        public QNHeightDeviceConfig[] newArray(int size) {
            return new QNHeightDeviceConfig[size];
        }
    };

    /**
     * Leaves user and wiFiConfig null and all three codes 0 until setters run.
     */
    public QNHeightDeviceConfig() {

    }

    /**
     * Each nested object is read with its own class loader so its CREATOR can be found. A null
     * written by writeParcelable comes back as null.
     */
    public QNHeightDeviceConfig(Parcel in) {
        user = (QNUser) in.readParcelable(QNUser.class.getClassLoader());
        wiFiConfig = (QNWiFiConfig) in.readParcelable(QNWiFiConfig.class.getClassLoader());
        weightUnit = in.readInt();
        heightUnit = in.readInt();
        voiceLanguage = in.readInt();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("QNHeightDeviceConfig{");
        sb.append("user=").append(user);
        sb.append(", wiFiConfig=").append(wiFiConfig);
        sb.append(", weightUnit=").append(weightUnit);
        sb.append(", heightUnit=").append(heightUnit);
        sb.append(", voiceLanguage=").append(voiceLanguage);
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

    public QNUser getUser() {
        return user;
    }

    public int getVoiceLanguage() {
        return voiceLanguage;
    }

    public int getWeightUnit() {
        return weightUnit;
    }

    public QNWiFiConfig getWiFiConfig() {
        return wiFiConfig;
    }


    public void setHeightUnit(int heightUnit) {
        this.heightUnit = heightUnit;
    }

    /**
     * 设置用户
     *
     * @param user
     */
    public void setUser(QNUser user) {
        this.user = user;
    }


    public void setVoiceLanguage(int voiceLanguage) {
        this.voiceLanguage = voiceLanguage;
    }

    //    体重单位
    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }


    /**
     * 设置wiFi配置
     *
     * @param wiFiConfig
     */
    public void setWiFiConfig(QNWiFiConfig wiFiConfig) {
        this.wiFiConfig = wiFiConfig;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The caller's flags are passed on to the nested user and Wi-Fi objects; the int codes are
        // written after them.
        dest.writeParcelable(user, flags);
        dest.writeParcelable(wiFiConfig, flags);
        dest.writeInt(weightUnit);
        dest.writeInt(heightUnit);
        dest.writeInt(voiceLanguage);
    }
}
