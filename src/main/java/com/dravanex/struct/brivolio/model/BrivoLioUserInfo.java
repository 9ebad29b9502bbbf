/*
 * Holds the user record that the scale sends back when its stored user info is read, filled field
 * by field through setters as the reply is parsed. Gender is decoded from the scale's byte, while
 * the algorithm stays the raw scale byte. A nested SlimWeightConfig completes the record, and
 * toString renders everything for logs.
 */
package com.dravanex.struct.brivolio.model;

import com.dravanex.struct.blecenter.constant.Gender;
import com.dravanex.struct.brivolio.constant.SlimUserType;

/**
 * 秤端保存的用户信息 (read with opcode 0xA6, answered in two 0xA7 packets)
 */
public class BrivoLioUserInfo {
    public int index;
    public int key;
    /**
     * Stays null until setGenderFromScaleData runs, because there is no plain setter for it.
     */
    public Gender gender;
    public int age;
    public double height;
    // The algorithm byte as the scale sends it (SlimAlgorithm.getScaleCode).
    public int algorithmScaleData;
    public int fatGrade;
    public double baseWeight;
    /**
     * Stays null until it is set; decode the scale's byte with SlimUserType.createByByte, which
     * falls back to NORMAL.
     */
    public SlimUserType userType;
    public double prePregnancyWeight;
    public long pregnancyTime;
    /**
     * Null until setSlimWeightConfig is called; toString then prints it as null.
     */
    public SlimWeightConfig slimWeightConfig;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setKey(int key) {
        this.key = key;
    }

    /**
     * The scale sends 0 for male and any other value for female.
     */
    public void setGenderFromScaleData(int value) {
        this.gender = value == 0 ? Gender.MALE : Gender.FEMALE;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setAlgorithmScaleData(int algorithmScaleData) {
        this.algorithmScaleData = algorithmScaleData;
    }

    public void setFatGrade(int fatGrade) {
        this.fatGrade = fatGrade;
    }

    public void setBaseWeight(double baseWeight) {
        this.baseWeight = baseWeight;
    }

    public SlimUserType getUserType() {
        return userType;
    }

    public void setUserType(SlimUserType userType) {
        this.userType = userType;
    }

    public void setPrePregnancyWeight(double prePregnancyWeight) {
        this.prePregnancyWeight = prePregnancyWeight;
    }

    public void setPregnancyTime(long pregnancyTime) {
        this.pregnancyTime = pregnancyTime;
    }

    public void setSlimWeightConfig(SlimWeightConfig slimWeightConfig) {
        this.slimWeightConfig = slimWeightConfig;
    }

    @Override
    public String toString() {
        return "{\"BrivoLioUserInfo\": {\"index\":" + index + ", \"key\":" + key + ", \"gender\": \"" + gender +
                "\", \"age\":" + age + ", \"height\":" + height + ", \"algorithmScaleData\":" + algorithmScaleData +
                ", \"fatGrade\":" + fatGrade + ", \"baseWeight\":" + baseWeight + ", \"userType\": \"" + userType +
                "\", \"prePregnancyWeight\":" + prePregnancyWeight + ", \"pregnancyTime\":" + pregnancyTime +
                ", \"slimWeightConfig\":" + slimWeightConfig + "}}";
    }
}
