package com.dravanex.scale.model;

/**
 * Stand-in for the decoding of a broadcast scale's advertisement (weight, impedance, unit and
 * state flags), whose format the tree does not hold; the app never reaches it. It decodes
 * nothing: buildData answers null, which its callers take as "no data".
 */
public class BaseBroadcastData {
    private double weight;
    private int resistanceValue;
    private int unitType;
    private int measureCode;
    private boolean steady;
    private boolean negative;
    private boolean overload;
    private boolean peel;

    public static BaseBroadcastData buildData(byte[] scanRecord, int protocolType) {
        return null;
    }

    public double getWeight() {
        return weight;
    }

    public int getResistanceValue() {
        return resistanceValue;
    }

    public int getUnitType() {
        return unitType;
    }

    public int getMeasureCode() {
        return measureCode;
    }

    public boolean isSteady() {
        return steady;
    }

    public boolean isNegative() {
        return negative;
    }

    public boolean isOverload() {
        return overload;
    }

    public boolean isPeel() {
        return peel;
    }
}
