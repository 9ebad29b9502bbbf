/*
 * Collects configuration values: a QNWiFiConfig, user indexes to delete, the current QNUser, an
 * OTA config, several on/off flags, two URLs, coordinates and an encryption string. It is a
 * Parcelable data holder, and its only rule is that the Parcel constructor and writeToParcel must
 * agree on one field order, which differs from the declaration order. toString lists every field
 * except otaConfig.
 */
package com.qn.device.out;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定时传递的配置信息
 */
public class QNWspConfig implements Parcelable {

    // wifi服务器配置
    private QNWiFiConfig wifiConfig;
    // 需要删除的用户
    private List<Integer> deleteUsers = new ArrayList<>();
    // 当前用户
    private QNUser curUser;
    // 是否绑定
    private boolean isRegist;
    private boolean isChange;
    private String dataUrl;
    /**
     * This default applies unless setOtaUrl changes it; a copy read from a Parcel takes whatever
     * value was written, including null.
     */
    private String otaUrl = "https://ota.vendor.example";

    /**
     * This default encryption string is replaced by setEncryption or by the value read from a
     * Parcel.
     */
    private String encryption = "PLACEHOLDER_KEY0";
    private boolean isVisitor;
    /**
     * Coordinates are kept as strings, and no format is checked here.
     */
    private String longitude;
    private String latitude;
    private boolean isReadSN;//是否需要读取SN
    private boolean isDelayScreenOff;//延时息屏
    private boolean isHideWeight;//是否隐藏体重
    private boolean isCloseHeartRate;// 是否关闭心率
    private boolean isBleTransfer; // 蓝牙转接设备

    /**
     * otaConfig is written fourth in the Parcel, right after curUser, although it is declared
     * last.
     */
    private QNBleOTAConfig otaConfig;

    /**
     * Reads the wifi config, the delete list, the current user and the OTA config first, then the
     * strings and the boolean flags in the order writeToParcel writes them.
     */
    public QNWspConfig(Parcel in) {
        wifiConfig = in.readParcelable(QNWiFiConfig.class.getClassLoader());
        deleteUsers = new ArrayList<>();
        // readList fills the list it is given, so a non-null list must exist before this call.
        in.readList(deleteUsers, Integer.class.getClassLoader());
        curUser = in.readParcelable(QNUser.class.getClassLoader());
        otaConfig = in.readParcelable(QNBleOTAConfig.class.getClassLoader());
        // Each boolean takes one byte, and any non-zero byte reads as true.
        isRegist = in.readByte() != 0;
        isChange = in.readByte() != 0;
        dataUrl = in.readString();
        otaUrl = in.readString();
        encryption = in.readString();
        isVisitor = in.readByte() != 0;
        longitude = in.readString();
        latitude = in.readString();
        isReadSN = in.readByte() != 0;
        isDelayScreenOff = in.readByte() != 0;
        isHideWeight = in.readByte() != 0;
        isCloseHeartRate = in.readByte() != 0;
        isBleTransfer = in.readByte() != 0;
    }

    public static final Creator<QNWspConfig> CREATOR = new Creator<QNWspConfig>() {
        @Override
        public QNWspConfig createFromParcel(Parcel in) {
            return new QNWspConfig(in);
        }

        @Override
        public QNWspConfig[] newArray(int size) {
            return new QNWspConfig[size];
        }
    };

    /**
     * Keeps the field defaults: an empty delete list, the default OTA URL and encryption string,
     * and every flag false.
     */
    public QNWspConfig() {
    }

    public QNWiFiConfig getWifiConfig() {
        return wifiConfig;
    }

    public void setWifiConfig(QNWiFiConfig QNWiFiConfig) {
        this.wifiConfig = QNWiFiConfig;
    }

    /**
     * Returns the field itself, so callers can add indexes to delete in place.
     */
    public List<Integer> getDeleteUsers() {
        return deleteUsers;
    }

    /**
     * Replaces the list, including the empty default, without making a copy.
     */
    public void setDeleteUsers(List<Integer> deleteUsers) {
        this.deleteUsers = deleteUsers;
    }

    public QNUser getCurUser() {
        return curUser;
    }

    public void setCurUser(QNUser curUser) {
        this.curUser = curUser;
    }

    public boolean isRegist() {
        return isRegist;
    }

    public void setRegist(boolean regist) {
        isRegist = regist;
    }

    public boolean isChange() {
        return isChange;
    }

    public void setChange(boolean change) {
        isChange = change;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public String getOtaUrl() {
        return otaUrl;
    }

    public void setOtaUrl(String otaUrl) {
        this.otaUrl = otaUrl;
    }

    public String getEncryption() {
        return encryption;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public boolean isVisitor() {
        return isVisitor;
    }

    public void setVisitor(boolean visitor) {
        isVisitor = visitor;
    }

    public QNBleOTAConfig getOtaConfig() {
        return otaConfig;
    }

    public void setOtaConfig(QNBleOTAConfig otaConfig) {
        this.otaConfig = otaConfig;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public boolean isReadSN() {
        return isReadSN;
    }

    public void setReadSN(boolean readSN) {
        isReadSN = readSN;
    }

    public boolean isDelayScreenOff() {
        return isDelayScreenOff;
    }

    public void setDelayScreenOff(boolean delayScreenOff) {
        isDelayScreenOff = delayScreenOff;
    }

    public boolean isHideWeight() {
        return isHideWeight;
    }

    public void setHideWeight(boolean hideWeight) {
        isHideWeight = hideWeight;
    }

    public boolean isCloseHeartRate() {
        return isCloseHeartRate;
    }

    public void setCloseHeartRate(boolean closeHeartRate) {
        isCloseHeartRate = closeHeartRate;
    }

    public boolean isBleTransfer() {
        return isBleTransfer;
    }

    public void setBleTransfer(boolean bleTransfer) {
        isBleTransfer = bleTransfer;
    }

    @Override
    public String toString() {
        return "QNWspConfig{" +
                "wifiConfig=" + wifiConfig +
                ", deleteUsers=" + deleteUsers +
                ", curUser=" + curUser +
                ", isRegist=" + isRegist +
                ", isChange=" + isChange +
                ", dataUrl='" + dataUrl + '\'' +
                ", otaUrl='" + otaUrl + '\'' +
                ", encryption='" + encryption + '\'' +
                ", isVisitor=" + isVisitor +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", isReadSN=" + isReadSN +
                ", isDelayScreenOff=" + isDelayScreenOff +
                ", isHideWeight=" + isHideWeight +
                ", isCloseHeartRate=" + isCloseHeartRate +
                ", isBleTransfer=" + isBleTransfer +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor, and nested objects are written with
        // the same flags.
        dest.writeParcelable(wifiConfig, flags);
        dest.writeList(deleteUsers);
        dest.writeParcelable(curUser, flags);
        dest.writeParcelable(otaConfig, flags);
        // Booleans are written as a single byte, 1 or 0.
        dest.writeByte(isRegist ? (byte) 1 : (byte) 0);
        dest.writeByte(isChange ? (byte) 1 : (byte) 0);
        dest.writeString(dataUrl);
        dest.writeString(otaUrl);
        dest.writeString(encryption);
        dest.writeByte(isVisitor ? (byte) 1 : (byte) 0);
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeByte(isReadSN ? (byte) 1 : (byte) 0);
        dest.writeByte(isDelayScreenOff ? (byte) 1 : (byte) 0);
        dest.writeByte(isHideWeight ? (byte) 1 : (byte) 0);
        dest.writeByte(isCloseHeartRate ? (byte) 1 : (byte) 0);
        dest.writeByte(isBleTransfer ? (byte) 1 : (byte) 0);
    }
}
