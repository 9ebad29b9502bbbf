/*
 * Holds the strings a height scale is sent for joining Wi-Fi and reaching its servers, plus a
 * found network's signal byte. All six fields move through an Android Parcel, so the object can be
 * passed between components and rebuilt on the other side.
 */
package com.dravanex.heightscale.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Wi-Fi network and servers a height scale is given, and one network it found (name and
 * signal strength).
 */
public class HeightScaleWiFIInfo implements Parcelable {
    /**
     * Android rebuilds the object through this creator, and newArray hands back an array of nulls
     * for the framework to fill.
     */
    public static final Creator<HeightScaleWiFIInfo> CREATOR = new Creator<HeightScaleWiFIInfo>() {
        @Override
        public HeightScaleWiFIInfo createFromParcel(Parcel in) {
            return new HeightScaleWiFIInfo(in);
        }

        @Override
        public HeightScaleWiFIInfo[] newArray(int size) {
            return new HeightScaleWiFIInfo[size];
        }
    };

    private String wifiName;
    private String wifiPassword;
    private String serverUrl;
    private String fotaUrl;
    private String encryptionKey;
    /**
     * Kept as a single signed byte, so it goes through writeByte and readByte rather than as an
     * int.
     */
    private byte rssi;

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getFotaUrl() {
        return fotaUrl;
    }

    public void setFotaUrl(String fotaUrl) {
        this.fotaUrl = fotaUrl;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public byte getRssi() {
        return rssi;
    }

    public void setRssi(byte rssi) {
        this.rssi = rssi;
    }

    public HeightScaleWiFIInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one order without
     * the other shifts every later field into the wrong slot.
     */
    protected HeightScaleWiFIInfo(Parcel in) {
        wifiName = in.readString();
        wifiPassword = in.readString();
        serverUrl = in.readString();
        fotaUrl = in.readString();
        encryptionKey = in.readString();
        rssi = in.readByte();
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(wifiName);
        dest.writeString(wifiPassword);
        dest.writeString(serverUrl);
        dest.writeString(fotaUrl);
        dest.writeString(encryptionKey);
        dest.writeByte(rssi);
    }
}
