package com.qn.device.out;

import java.util.ArrayList;

/**
 * The recent weights a slim scale shows as its curve, and whether the last one is today's.
 */
public class QNSlimUserCurveData {
    private ArrayList<Double> curveWeightArr;
    private boolean todayFlag;

    public ArrayList<Double> getCurveWeightArr() {
        return curveWeightArr;
    }

    public boolean isTodayFlag() {
        return todayFlag;
    }
}
