package com.qn.device.constant;

/**
 * Which height a height-scale measurement is computed with. UserInfoHeight makes QNScaleData
 * recompute the indicators with the user's stored height.
 */
public enum HeightDecision {
    UserInfoHeight
}
