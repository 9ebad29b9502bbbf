package com.dravanex.scale.config;

import com.dravanex.scale.model.ScaleMeasuredBean;

/**
 * Computes a visitor's eight-electrode body data from the history the app keeps.
 */
public interface LanreTixAdjust {
    ScaleMeasuredBean calcLanreTixData(String mac, ScaleMeasuredBean bean, boolean isWspScale);
}
