package com.dravanex.scale.adapter;

import com.dravanex.scale.model.BleScaleData;

/**
 * The body-fat and BMI levels a scale shows after a measurement.
 */
public interface FatAndBmiLevelAdapter {
    int getBodyfatLevel(BleScaleData data);

    int getBmiLevel(BleScaleData data);
}
