/*
 * Bundles the settings read when a user-managing scale is connected, exposed through getters only.
 * The object fields start null except the two lists and the buzzer mode, and every boolean flag
 * starts false.
 */
package com.qn.device.out;

import com.qn.device.constant.QNBuzzerMode;

import java.util.ArrayList;
import java.util.List;

/**
 * What connectUserScaleDevice is given for a user-managing scale: the current user and the
 * registered ones, the slots to delete, Wi-Fi, OTA and display settings.
 */
public class QNUserScaleConfig {
    /**
     * Starts null, as do the current user, Wi-Fi, URL, encryption and slim settings below.
     */
    private QNBleOTAConfig otaConfig;
    private QNUser curUser;
    /**
     * Starts empty, not null, and the getter returns this same list, so adding to what it returns
     * changes the config.
     */
    private List<QNUser> userlist = new ArrayList<>();
    /**
     * Slot numbers as boxed Integers; it starts empty and is handed out by reference, like
     * userlist.
     */
    private List<Integer> deleteUsers = new ArrayList<>();
    private QNWiFiConfig wifiConfig;
    private String otaUrl;
    private String encryption;
    /**
     * Defaults to QNBuzzerMode.DEFAULT, so the getter gives a mode even when none was chosen.
     */
    private QNBuzzerMode buzzerMode = QNBuzzerMode.DEFAULT;
    private int qnAreaType;
    private QNSlimDeviceConfig slimDeviceConfig;
    private boolean visitor;
    private boolean change;
    private boolean regist;
    private boolean delayScreenOff;
    private boolean readSN;
    private boolean closeMeasureFat;
    private boolean longTimeValid;
    private boolean babyCarryingModel;

    public QNBleOTAConfig getOtaConfig() {
        return otaConfig;
    }

    public QNUser getCurUser() {
        return curUser;
    }

    public List<QNUser> getUserlist() {
        return userlist;
    }

    public List<Integer> getDeleteUsers() {
        return deleteUsers;
    }

    public QNWiFiConfig getWifiConfig() {
        return wifiConfig;
    }

    public String getOtaUrl() {
        return otaUrl;
    }

    public String getEncryption() {
        return encryption;
    }

    public QNBuzzerMode getBuzzerMode() {
        return buzzerMode;
    }

    public int getQnAreaType() {
        return qnAreaType;
    }

    public QNSlimDeviceConfig getSlimDeviceConfig() {
        return slimDeviceConfig;
    }

    public boolean isVisitor() {
        return visitor;
    }

    public boolean isChange() {
        return change;
    }

    public boolean isRegist() {
        return regist;
    }

    public boolean isDelayScreenOff() {
        return delayScreenOff;
    }

    public boolean isReadSN() {
        return readSN;
    }

    public boolean isCloseMeasureFat() {
        return closeMeasureFat;
    }

    public boolean isLongTimeValid() {
        return longTimeValid;
    }

    public boolean isBabyCarryingModel() {
        return babyCarryingModel;
    }
}
