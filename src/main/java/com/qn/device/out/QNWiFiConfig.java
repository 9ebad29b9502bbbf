/*
 * Holds a Wi-Fi network name and password plus server, update-server and encryption strings, and
 * offers format checks on the first three. It is Parcelable and writes and reads the five strings
 * in one fixed order.
 */
package com.qn.device.out;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class QNWiFiConfig implements Parcelable {

    /**
     * wifi名称
     */
    private String ssid;
    /**
     * wifi密码
     */
    private String pwd;
    /**
     * 服务器地址
     */
    private String serveUrl;

    /**
     * oat服务器
     */
    private String fotaUrl;

    /**
     * 加密信息
     */
    private String encryptionKey;

    /**
     * Reads the five strings in exactly the order writeToParcel writes them; changing one side
     * without the other shifts every later field.
     */
    public QNWiFiConfig(Parcel in) {
        ssid = in.readString();
        pwd = in.readString();
        serveUrl = in.readString();
        fotaUrl = in.readString();
        encryptionKey = in.readString();
    }

    public static final Creator<QNWiFiConfig> CREATOR = new Creator<QNWiFiConfig>() {
        @Override
        public QNWiFiConfig createFromParcel(Parcel in) {
            return new QNWiFiConfig(in);
        }

        @Override
        public QNWiFiConfig[] newArray(int size) {
            return new QNWiFiConfig[size];
        }
    };

    public QNWiFiConfig() {
    }

    public QNWiFiConfig(String ssid, String pwd) {
        this.ssid = ssid;
        this.pwd = pwd;
    }

    public QNWiFiConfig(String ssid, String pwd, String serveUrl) {
        this.ssid = ssid;
        this.pwd = pwd;
        this.serveUrl = serveUrl;
    }

    public QNWiFiConfig(String ssid, String pwd, String serveUrl, String fotaUrl,String encryptionKey) {
        this.ssid = ssid;
        this.pwd = pwd;
        this.serveUrl = serveUrl;
        this.fotaUrl = fotaUrl;
        this.encryptionKey = encryptionKey;
    }

    public String getSsid() {
        return ssid;
    }

    /**
     * The ssid and pwd setters return this so they can be chained, while the other setters return
     * nothing.
     */
    public QNWiFiConfig setSsid(String ssid) {
        this.ssid = ssid;
        return this;
    }

    public String getPwd() {
        return pwd;
    }

    public QNWiFiConfig setPwd(String pwd) {
        this.pwd = pwd;
        return this;
    }

    public String getServeUrl() {
        return serveUrl;
    }

    public void setServeUrl(String serveUrl) {
        this.serveUrl = serveUrl;
    }

    /**
     * The SSID is valid only when it is non-empty and at most 31 characters; 32 or more is
     * rejected.
     */
    public boolean checkSSIDVail() {
        if (TextUtils.isEmpty(ssid)) return false;
        else if (ssid.length() >= 32) return false;
        return true;
    }

    /**
     * An empty or null password passes; any other password must be 8 to 64 characters long.
     */
    public boolean checkPWDVail() {
        if (!TextUtils.isEmpty(pwd)) {
            if (pwd.length() < 8 || pwd.length() > 64) return false;
        }

        return true;
    }


    /**
     * Requires a non-empty URL that starts with "http" (so https also passes), ends in '/', and is
     * no longer than 128 characters.
     */
    public boolean checkServerVail() {
        if (TextUtils.isEmpty(serveUrl)) return false;
        else {
            if (!serveUrl.startsWith("http")) return false;
            if (!serveUrl.endsWith("/")) return false;
            if (serveUrl.length() > 128) return false;
        }
        return true;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(pwd);
        dest.writeString(serveUrl);
        dest.writeString(fotaUrl);
        dest.writeString(encryptionKey);
    }
}
