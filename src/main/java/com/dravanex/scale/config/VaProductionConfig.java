/*
 * Mutable holder of scale product settings with plain getters and setters, plus a toString that
 * writes the values as JSON-style text.
 */
package com.dravanex.scale.config;

public class VaProductionConfig {
    private String qnId;
    /**
     * The weight limits are kept as strings and are never parsed here, so their format is whatever
     * the caller set.
     */
    private String scaleMin;
    private String scaleMax;
    private String overWeight;
    private int batteryNum;
    private boolean isSupportHeartRate;
    private double weightPrecision;
    private boolean isFixKgUnit;
    private boolean isDisplayTemperature;
    private int displayIndicator;

    public String getQnId() {
        return qnId;
    }

    public void setQnId(String qnId) {
        this.qnId = qnId;
    }

    public String getScaleMin() {
        return scaleMin;
    }

    public void setScaleMin(String scaleMin) {
        this.scaleMin = scaleMin;
    }

    public String getScaleMax() {
        return scaleMax;
    }

    public void setScaleMax(String scaleMax) {
        this.scaleMax = scaleMax;
    }

    public String getOverWeight() {
        return overWeight;
    }

    public void setOverWeight(String overWeight) {
        this.overWeight = overWeight;
    }

    public int getBatteryNum() {
        return batteryNum;
    }

    public void setBatteryNum(int batteryNum) {
        this.batteryNum = batteryNum;
    }

    public boolean isSupportHeartRate() {
        return isSupportHeartRate;
    }

    /**
     * Boolean setters drop the "is" prefix of their fields, so the property name here is
     * supportHeartRate while the field keeps isSupportHeartRate.
     */
    public void setSupportHeartRate(boolean supportHeartRate) {
        isSupportHeartRate = supportHeartRate;
    }

    public double getWeightPrecision() {
        return weightPrecision;
    }

    public void setWeightPrecision(double weightPrecision) {
        this.weightPrecision = weightPrecision;
    }

    public boolean isFixKgUnit() {
        return isFixKgUnit;
    }

    public void setFixKgUnit(boolean fixKgUnit) {
        isFixKgUnit = fixKgUnit;
    }

    public boolean isDisplayTemperature() {
        return isDisplayTemperature;
    }

    public void setDisplayTemperature(boolean displayTemperature) {
        isDisplayTemperature = displayTemperature;
    }

    public int getDisplayIndicator() {
        return displayIndicator;
    }

    public void setDisplayIndicator(int displayIndicator) {
        this.displayIndicator = displayIndicator;
    }

    /**
     * This field is declared after the other accessors but is still written by toString; while
     * unset it reads as 0, like the other ints.
     */
    private int indicatorValueDisplayType;

    public int getIndicatorValueDisplayType() {
        return indicatorValueDisplayType;
    }

    public void setIndicatorValueDisplayType(int indicatorValueDisplayType) {
        this.indicatorValueDisplayType = indicatorValueDisplayType;
    }

    @Override
    public String toString() {
        // Output is nested under the key "VaProductionConfig". String fields are placed inside
        // quotes as they are, so an unset qnId appears as "null" in quotes. Numbers and booleans
        // appear without quotes; for example, batteryNum 4 gives "batteryNum":4 and an unset
        // weightPrecision gives 0.0.
        return "{" +
                "\"VaProductionConfig\": {" +
                "\"qnId\": \"" + qnId + "\"" +
                ", \"scaleMin\": \"" + scaleMin + "\"" +
                ", \"scaleMax\": \"" + scaleMax + "\"" +
                ", \"overWeight\": \"" + overWeight + "\"" +
                ", \"batteryNum\":" + batteryNum +
                ", \"isSupportHeartRate\":" + isSupportHeartRate +
                ", \"weightPrecision\":" + weightPrecision +
                ", \"isFixKgUnit\":" + isFixKgUnit +
                ", \"isDisplayTemperature\":" + isDisplayTemperature +
                ", \"displayIndicator\":" + displayIndicator +
                ", \"indicatorValueDisplayType\":" + indicatorValueDisplayType +
                "}" +
                "}";
    }
}
