package com.dravanex.scale.config;

import com.dravanex.scale.model.ScaleInfo;

/**
 * Told what a scale reports about itself while measuring.
 */
public interface RealScaleInfoListener {
    void onScaleInfo(ScaleInfo scaleInfo);
}
