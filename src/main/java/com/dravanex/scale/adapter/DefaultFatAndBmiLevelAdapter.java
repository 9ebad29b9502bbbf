package com.dravanex.scale.adapter;

import com.dravanex.scale.model.BleScaleData;

/**
 * Levels by the thresholds QNScaleData uses: BMI counts the thresholds 18.5, 25, 30, 35 and 40
 * it reaches (0 to 5); body fat counts 10 and 20 % (0 low, 1 standard, 2 high), the bands
 * QNScaleData gives a man of normal BMI.
 */
public class DefaultFatAndBmiLevelAdapter implements FatAndBmiLevelAdapter {

    @Override
    public int getBodyfatLevel(BleScaleData data) {
        return countReached(data.getBodyfat(), new double[]{10, 20});
    }

    @Override
    public int getBmiLevel(BleScaleData data) {
        return countReached(data.getBmi(), new double[]{18.5, 25, 30, 35, 40});
    }

    private int countReached(double value, double[] thresholds) {
        int level = 0;
        for (double threshold : thresholds) {
            if (value >= threshold) {
                level++;
            }
        }
        return level;
    }
}
