package com.qn.device.out;

import com.dravanex.struct.brivolio.constant.CurveWeight;
import com.dravanex.struct.brivolio.constant.WeightDayControlRule;

/**
 * A slim-scale user's weight-loss plan: how its days are counted, how many, which weight of the
 * day the curve shows, and the target and initial weights. Written from its callers
 * (QNBleApi.updateUserSlimConfig, which reads each rule's code back into the library's enum).
 */
public class QNSlimUserSlimConfig {
    private WeightDayControlRule slimDayCountRule;
    private int slimDays;
    private CurveWeight curveWeightSelection;
    private double targetWeight;
    private double initialWeight;

    public WeightDayControlRule getSlimDayCountRule() {
        return slimDayCountRule;
    }

    public int getSlimDays() {
        return slimDays;
    }

    public CurveWeight getCurveWeightSelection() {
        return curveWeightSelection;
    }

    public double getTargetWeight() {
        return targetWeight;
    }

    public double getInitialWeight() {
        return initialWeight;
    }
}
