package com.dravanex.scale.model;

/**
 * A scale measurement: weight in kg, the body composition rates in percent, bone and lean body
 * mass in kg, the visceral fat level and the two impedances. Holds the members that the built
 * code reads.
 */
public class BleScaleData {
    private double weight;
    private double bodyfat;
    private double bone;
    private double protein;
    private double water;
    private double muscle;
    private double muscleMass;
    private int visfat;
    private double lbm;
    private int resistance50;
    private int resistance500;
    private double fatRH;
    private double fatLH;
    private double fatT;
    private double fatRF;
    private double fatLF;

    public double getWeight() {
        return weight;
    }

    public double getBodyfat() {
        return bodyfat;
    }

    public double getBone() {
        return bone;
    }

    public double getProtein() {
        return protein;
    }

    public double getWater() {
        return water;
    }

    public double getMuscle() {
        return muscle;
    }

    public double getMuscleMass() {
        return muscleMass;
    }

    public int getVisfat() {
        return visfat;
    }

    public double getLbm() {
        return lbm;
    }

    public int getResistance50() {
        return resistance50;
    }

    public int getResistance500() {
        return resistance500;
    }

    public double getFatRH() {
        return fatRH;
    }

    public double getFatLH() {
        return fatLH;
    }

    public double getFatT() {
        return fatT;
    }

    public double getFatRF() {
        return fatRF;
    }

    public double getFatLF() {
        return fatLF;
    }
}
