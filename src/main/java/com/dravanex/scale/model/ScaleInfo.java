package com.dravanex.scale.model;

/**
 * What a scale reports about itself while measuring: its category, the unit it shows, its MAC
 * and its scale and Bluetooth versions.
 */
public class ScaleInfo {
    private int scaleCategory;
    private int scaleUnit;
    private String mac;
    private int bleVersion;
    private int scaleVersion;

    public int getScaleCategory() {
        return scaleCategory;
    }

    public void setScaleCategory(int scaleCategory) {
        this.scaleCategory = scaleCategory;
    }

    public int getScaleUnit() {
        return scaleUnit;
    }

    public void setScaleUnit(int scaleUnit) {
        this.scaleUnit = scaleUnit;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setBleVersion(int bleVersion) {
        this.bleVersion = bleVersion;
    }

    public void setScaleVersion(int scaleVersion) {
        this.scaleVersion = scaleVersion;
    }
}
