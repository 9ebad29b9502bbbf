/*
 * Mutable record of one scale measurement: the user slot it belongs to, when it was taken, weight,
 * body fat rate, BMI, two resistance readings, the data type, work mode and a measure count.
 * Fields are public and are also reachable through plain getters and setters, so any holder can
 * change them at any time. The only derived value is the unknown-storage check, and toString
 * renders every field as a JSON-shaped string.
 */
package com.dravanex.struct.brivolio.model;

import com.dravanex.struct.brivolio.constant.BrivoLioDataType;
import com.dravanex.struct.brivolio.constant.SlimWorkMode;

public class BrivoLioData {
    /**
     * User slot index of the record; the value 0xF0 (240) has a special meaning in
     * isUnknownStorageData.
     */
    public int userIndex;

    public int resistance50;

    public int resistance500;

    public long measureTime;

    /**
     * 体重
     */
    public double weight;

    public double bodyFatRate;

    /**
     * bmi
     */
    public double bmi;

    public BrivoLioDataType dataType;

    public SlimWorkMode workMode;

    public int measureCnt;

    /**
     * 是否为存储的未知用户的数据
     */
    public boolean isUnknownStorageData() {
        // Both conditions must hold: a STORAGE record with userIndex 0xF0 gives true, while a live
        // record with index 0xF0 or a STORAGE record for index 3 gives false. A null dataType also
        // gives false.
        return dataType == BrivoLioDataType.STORAGE && userIndex == 0xF0;
    }

    public double getBmi() {
        return bmi;
    }

    public double getBodyFatRate() {
        return bodyFatRate;
    }

    public BrivoLioDataType getDataType() {
        return dataType;
    }

    public int getMeasureCnt() {
        return measureCnt;
    }

    public long getMeasureTime() {
        return measureTime;
    }

    public int getResistance50() {
        return resistance50;
    }

    public int getResistance500() {
        return resistance500;
    }

    public int getUserIndex() {
        return userIndex;
    }

    public double getWeight() {
        return weight;
    }

    public SlimWorkMode getWorkMode() {
        return workMode;
    }

    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    public void setBodyFatRate(double bodyFatRate) {
        this.bodyFatRate = bodyFatRate;
    }

    public void setDataType(BrivoLioDataType dataType) {
        this.dataType = dataType;
    }

    public void setMeasureCnt(int measureCnt) {
        this.measureCnt = measureCnt;
    }

    public void setMeasureTime(long measureTime) {
        this.measureTime = measureTime;
    }

    public void setResistance50(int resistance50) {
        this.resistance50 = resistance50;
    }

    public void setResistance500(int resistance500) {
        this.resistance500 = resistance500;
    }

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setWorkMode(SlimWorkMode workMode) {
        this.workMode = workMode;
    }

    @Override
    public String toString() {
        // Enum fields are wrapped in quotes, so a null dataType or workMode appears as the quoted
        // text null rather than a JSON null. Numbers print with Java's default long and double
        // formatting.
        return "{" +
                "\"BrivoLioData\": {" +
                "\"dataType\": \"" + dataType + '\"' +
                ", \"userIndex\":" + userIndex +
                ", \"measureTime\":" + measureTime +
                ", \"weight\":" + weight +
                ", \"bodyFatRate\":" + bodyFatRate +
                ", \"bmi\":" + bmi +
                ", \"resistance50\":" + resistance50 +
                ", \"resistance500\":" + resistance500 +
                ", \"workMode\": \"" + workMode + '\"' +
                ", \"measureCnt\":" + measureCnt +
                "}}";
    }
}
