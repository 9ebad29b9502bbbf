/*
 * Computes a fixed set of body-composition values from weight, height, age, sex, a measure method
 * and two resistances, and exposes them as a plain value object. calcData builds a BleScaleData
 * through createScaleData, which runs initWithSecAthlete on it, and then copies fifteen results
 * into a new instance. The private constructor makes calcData the only way to get an instance,
 * though the setters stay public.
 */
package com.qn.device.out;

import com.dravanex.qnble.utils.QNBleLogger;
import com.dravanex.scale.model.BleScaleData;

import app.auth.SdkUtils;

public class QNXKData {

    /**
     * Each field is copied once from the matching BleScaleData getter in calcData, so later
     * changes to that scale data are not reflected here.
     */
    private double weight;//体重
    private double bmi;
    private double bodyfat;
    private double subfat;
    private int visfat;
    private double water;
    private double muscle;
    private double bone;
    private int bmr;
    private int bodyShape;
    private double protein;//蛋白质
    private double lbm;//瘦体重
    private double muscleMass;//骨骼肌
    private int bodyAge;//身体年龄
    private double score;//身体得分

    /**
     * Every result, weight included, is read back from the computed scale data rather than taken
     * from the arguments, so it holds whatever initWithSecAthlete leaves there.
     */
    public static QNXKData calcData(double weight, double height, int age, int sex, int method, int resistance50, int resistance500) {
        BleScaleData scaleData = createScaleData(weight, height, age, sex, method, resistance50, resistance500);
        QNXKData data = new QNXKData();
        data.setWeight(scaleData.getWeight());
        data.setBmi(scaleData.getBmi());
        data.setBodyfat(scaleData.getBodyfat());
        data.setSubfat(scaleData.getSubfat());
        data.setVisfat(scaleData.getVisfat());
        data.setWater(scaleData.getWater());
        data.setMuscle(scaleData.getMuscle());
        data.setBone(scaleData.getBone());
        data.setBmr(scaleData.getBmr());
        data.setBodyShape(scaleData.getBodyShape());
        data.setProtein(scaleData.getProtein());
        data.setLbm(scaleData.getLbm());
        data.setMuscleMass(scaleData.getMuscleMass());
        data.setBodyAge(scaleData.getBodyAge());
        data.setScore(scaleData.getScore());
        return data;
    }


    /**
     * Sets the weight, height, method and both resistances, and logs the calculation version
     * before computing.
     */
    private static BleScaleData createScaleData(double weight, double height, int age, int sex, int method, int resistance50, int resistance500) {
        BleScaleData scaleData = new BleScaleData();
        scaleData.setWeight(weight);
        scaleData.setHeight(height);
        scaleData.setMethod(method);
        scaleData.setResistance50(resistance50);
        scaleData.setResistance500(resistance500);
        QNBleLogger.d(SdkUtils.prependSdkTag(scaleData.getVersion()));
        // Height is passed both through setHeight and again as an argument. The method comes from
        // getMethod, so the calculation sees whatever setMethod stored, and age and sex are
        // followed by two zero arguments.
        scaleData.initWithSecAthlete(scaleData.getMethod(), height, age, sex, 0, 0);
        return scaleData;
    }

    private QNXKData() {
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getBmi() {
        return bmi;
    }

    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    public double getBodyfat() {
        return bodyfat;
    }

    public void setBodyfat(double bodyfat) {
        this.bodyfat = bodyfat;
    }

    public double getSubfat() {
        return subfat;
    }

    public void setSubfat(double subfat) {
        this.subfat = subfat;
    }

    public int getVisfat() {
        return visfat;
    }

    public void setVisfat(int visfat) {
        this.visfat = visfat;
    }

    public double getWater() {
        return water;
    }

    public void setWater(double water) {
        this.water = water;
    }

    public double getMuscle() {
        return muscle;
    }

    public void setMuscle(double muscle) {
        this.muscle = muscle;
    }

    public double getBone() {
        return bone;
    }

    public void setBone(double bone) {
        this.bone = bone;
    }

    public int getBmr() {
        return bmr;
    }

    public void setBmr(int bmr) {
        this.bmr = bmr;
    }

    public int getBodyShape() {
        return bodyShape;
    }

    public void setBodyShape(int bodyShape) {
        this.bodyShape = bodyShape;
    }

    public double getProtein() {
        return protein;
    }

    public void setProtein(double protein) {
        this.protein = protein;
    }

    public double getLbm() {
        return lbm;
    }

    public void setLbm(double lbm) {
        this.lbm = lbm;
    }

    public double getMuscleMass() {
        return muscleMass;
    }

    public void setMuscleMass(double muscleMass) {
        this.muscleMass = muscleMass;
    }

    public int getBodyAge() {
        return bodyAge;
    }

    public void setBodyAge(int bodyAge) {
        this.bodyAge = bodyAge;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    /**
     * Lists all fifteen values in declaration order.
     */
    @Override
    public String toString() {
        return "QNXKData{" +
                "weight=" + weight +
                ", bmi=" + bmi +
                ", bodyfat=" + bodyfat +
                ", subfat=" + subfat +
                ", visfat=" + visfat +
                ", water=" + water +
                ", muscle=" + muscle +
                ", bone=" + bone +
                ", bmr=" + bmr +
                ", bodyShape=" + bodyShape +
                ", protein=" + protein +
                ", lbm=" + lbm +
                ", muscleMass=" + muscleMass +
                ", bodyAge=" + bodyAge +
                ", score=" + score +
                '}';
    }
}
