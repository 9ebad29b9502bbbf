package com.dravanex.scale.model;

/**
 * Firmware facts of a Wi-Fi scale, read from its advertisement, and the update it is offered.
 */
public class WspOTAInfo {
    private String mac;
    private int current_firmware_version;
    private int hardware_model;
    private int scaleVersion;
    private String internal_model;
    private String OTAData;
    private int OTAVer;

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getCurrent_firmware_version() {
        return current_firmware_version;
    }

    public void setCurrent_firmware_version(int current_firmware_version) {
        this.current_firmware_version = current_firmware_version;
    }

    public int getHardware_model() {
        return hardware_model;
    }

    public void setHardware_model(int hardware_model) {
        this.hardware_model = hardware_model;
    }

    public int getScaleVersion() {
        return scaleVersion;
    }

    public void setScaleVersion(int scaleVersion) {
        this.scaleVersion = scaleVersion;
    }

    public void setInternal_model(String internal_model) {
        this.internal_model = internal_model;
    }

    public void setOTAData(String OTAData) {
        this.OTAData = OTAData;
    }

    public void setOTAVer(int OTAVer) {
        this.OTAVer = OTAVer;
    }
}
