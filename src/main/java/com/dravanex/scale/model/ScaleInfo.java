package com.dravanex.scale.model;

/**
 * What a scale reports about itself while measuring: its category and the unit it shows.
 */
public class ScaleInfo {
    private int scaleCategory;
    private int scaleUnit;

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
}
