package com.dravanex.scale.model;

import com.dravanex.heightscale.model.HeightScaleWiFIInfo;

/**
 * The scale a service connects to: its MAC and model, its category and algorithm, and the
 * features the advertisement or the app says it has.
 */
public class BleScale {
    private String mac;
    private String modelId;
    private int scaleCategory;
    private int algorithm;
    private boolean qardioScale;
    private boolean delayScreenOff;
    private boolean readSN;
    private String latitude;
    private String longitude;
    private boolean supportBow;
    private boolean supportChangeScaleBodyAge;
    private boolean supportIdentifyWeight;
    private boolean supportOverwriteResistance;
    private boolean supportVisitorResistanceAdjust;
    private boolean supportWSPEight;
    private boolean supportWSPReadDeviceInfo;
    private boolean supportWSPReadSN;
    private boolean useResistanceEncrypt;
    private boolean vaSupportBabyMeasure;
    private boolean vaSupportBuzzer;
    private WspOTAInfo wspOTAInfo;
    private WSPWiFIInfo wspWiFIInfo;
    private HeightScaleWiFIInfo heightScaleWiFIInfo;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public int getScaleCategory() {
        return scaleCategory;
    }

    public void setScaleCategory(int scaleCategory) {
        this.scaleCategory = scaleCategory;
    }

    public int getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(int algorithm) {
        this.algorithm = algorithm;
    }

    public boolean isQardioScale() {
        return qardioScale;
    }

    public void setQardioScale(boolean qardioScale) {
        this.qardioScale = qardioScale;
    }

    public boolean isDelayScreenOff() {
        return delayScreenOff;
    }

    public void setDelayScreenOff(boolean delayScreenOff) {
        this.delayScreenOff = delayScreenOff;
    }

    public boolean isReadSN() {
        return readSN;
    }

    public void setReadSN(boolean readSN) {
        this.readSN = readSN;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public boolean isSupportBow() {
        return supportBow;
    }

    public void setSupportBow(boolean supportBow) {
        this.supportBow = supportBow;
    }

    public boolean isSupportChangeScaleBodyAge() {
        return supportChangeScaleBodyAge;
    }

    public void setSupportChangeScaleBodyAge(boolean supportChangeScaleBodyAge) {
        this.supportChangeScaleBodyAge = supportChangeScaleBodyAge;
    }

    public boolean isSupportIdentifyWeight() {
        return supportIdentifyWeight;
    }

    public void setSupportIdentifyWeight(boolean supportIdentifyWeight) {
        this.supportIdentifyWeight = supportIdentifyWeight;
    }

    public boolean isSupportOverwriteResistance() {
        return supportOverwriteResistance;
    }

    public void setSupportOverwriteResistance(boolean supportOverwriteResistance) {
        this.supportOverwriteResistance = supportOverwriteResistance;
    }

    public boolean isSupportVisitorResistanceAdjust() {
        return supportVisitorResistanceAdjust;
    }

    public void setSupportVisitorResistanceAdjust(boolean supportVisitorResistanceAdjust) {
        this.supportVisitorResistanceAdjust = supportVisitorResistanceAdjust;
    }

    public boolean isSupportWSPEight() {
        return supportWSPEight;
    }

    public void setSupportWSPEight(boolean supportWSPEight) {
        this.supportWSPEight = supportWSPEight;
    }

    public boolean isSupportWSPReadDeviceInfo() {
        return supportWSPReadDeviceInfo;
    }

    public void setSupportWSPReadDeviceInfo(boolean supportWSPReadDeviceInfo) {
        this.supportWSPReadDeviceInfo = supportWSPReadDeviceInfo;
    }

    public boolean isSupportWSPReadSN() {
        return supportWSPReadSN;
    }

    public void setSupportWSPReadSN(boolean supportWSPReadSN) {
        this.supportWSPReadSN = supportWSPReadSN;
    }

    public boolean isUseResistanceEncrypt() {
        return useResistanceEncrypt;
    }

    public void setUseResistanceEncrypt(boolean useResistanceEncrypt) {
        this.useResistanceEncrypt = useResistanceEncrypt;
    }

    public boolean isVaSupportBabyMeasure() {
        return vaSupportBabyMeasure;
    }

    public void setVaSupportBabyMeasure(boolean vaSupportBabyMeasure) {
        this.vaSupportBabyMeasure = vaSupportBabyMeasure;
    }

    public boolean isVaSupportBuzzer() {
        return vaSupportBuzzer;
    }

    public void setVaSupportBuzzer(boolean vaSupportBuzzer) {
        this.vaSupportBuzzer = vaSupportBuzzer;
    }

    public WspOTAInfo getWspOTAInfo() {
        return wspOTAInfo;
    }

    public void setWspOTAInfo(WspOTAInfo wspOTAInfo) {
        this.wspOTAInfo = wspOTAInfo;
    }

    public WSPWiFIInfo getWspWiFIInfo() {
        return wspWiFIInfo;
    }

    public void setWspWiFIInfo(WSPWiFIInfo wspWiFIInfo) {
        this.wspWiFIInfo = wspWiFIInfo;
    }

    public HeightScaleWiFIInfo getHeightScaleWiFIInfo() {
        return heightScaleWiFIInfo;
    }

    public void setHeightScaleWiFIInfo(HeightScaleWiFIInfo heightScaleWiFIInfo) {
        this.heightScaleWiFIInfo = heightScaleWiFIInfo;
    }
}
