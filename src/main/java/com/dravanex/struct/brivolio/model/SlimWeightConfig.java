/*
 * Holds a weight-loss plan: a day-control rule, a curve choice, a day count, a target weight and a
 * start weight. It flattens this plan into an Android Parcel so it can be passed between
 * components. writeToParcel, the Parcel constructor and readFromParcel must all use the same field
 * order: rule, day count, curve, target weight, start weight. Each enum field crosses the Parcel
 * as its ordinal, with -1 marking null, and is rebuilt by indexing the enum's values() array. The
 * fields are public, so the getters, setters and build factory are not the only way to change
 * them.
 */
package com.dravanex.struct.brivolio.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravanex.struct.brivolio.constant.CurveWeight;
import com.dravanex.struct.brivolio.constant.WeightDayControlRule;

public class SlimWeightConfig implements Parcelable {

    /**
     * Android uses this static CREATOR to rebuild instances. createFromParcel hands off to the
     * Parcel constructor, and newArray returns an array of the requested size filled with nulls.
     */
    public static final Creator<SlimWeightConfig> CREATOR = new Creator<SlimWeightConfig>() {
        @Override
        public SlimWeightConfig createFromParcel(Parcel in) {
            return new SlimWeightConfig(in);
        }

        @Override
        public SlimWeightConfig[] newArray(int size) {
            return new SlimWeightConfig[size];
        }
    };
    /**
     * 体重设置规则
     */
    public WeightDayControlRule weightDayControlRule;
    /**
     * 折线图
     */
    public CurveWeight curveWeight;
    /**
     * 减重天数
     */
    public int slimWeightDay;
    /**
     * 目标体重
     */
    public double targetWeight;
    /**
     * 起始体重
     */
    public double startWeight;

    public SlimWeightConfig() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote. Swapping any two reads would put, for
     * example, the day count into the curve ordinal.
     */
    public SlimWeightConfig(Parcel in) {
        int tmpWeightDayControlRule = in.readInt();
        // -1 decodes to null, and any other value indexes values(). Reordering or removing
        // WeightDayControlRule constants therefore changes what an already written Parcel decodes
        // to, and an out-of-range index throws ArrayIndexOutOfBoundsException.
        this.weightDayControlRule = tmpWeightDayControlRule == -1 ? null : WeightDayControlRule.values()[tmpWeightDayControlRule];
        this.slimWeightDay = in.readInt();
        int tmpCurveWeight = in.readInt();
        this.curveWeight = tmpCurveWeight == -1 ? null : CurveWeight.values()[tmpCurveWeight];
        this.targetWeight = in.readDouble();
        this.startWeight = in.readDouble();
    }

    /**
     * Static factory that fills a new instance through the setters. Its argument order (rule,
     * days, curve, target, start) follows the Parcel order, not the field declaration order.
     */
    public static SlimWeightConfig build(WeightDayControlRule weightDayControlRule, int slimWeightDay, CurveWeight curveWeight, double targetWeight, double startWeight) {
        SlimWeightConfig slimWeightConfig = new SlimWeightConfig();
        slimWeightConfig.setWeightDayControlRule(weightDayControlRule);
        slimWeightConfig.setSlimWeightDay(slimWeightDay);
        slimWeightConfig.setCurveWeight(curveWeight);
        slimWeightConfig.setTargetWeight(targetWeight);
        slimWeightConfig.setStartWeight(startWeight);
        return slimWeightConfig;
    }

    public CurveWeight getCurveWeight() {
        return curveWeight;
    }

    public void setCurveWeight(CurveWeight curveWeight) {
        this.curveWeight = curveWeight;
    }

    public int getSlimWeightDay() {
        return slimWeightDay;
    }

    public void setSlimWeightDay(int slimWeightDay) {
        this.slimWeightDay = slimWeightDay;
    }

    public double getStartWeight() {
        return startWeight;
    }

    public void setStartWeight(double startWeight) {
        this.startWeight = startWeight;
    }

    public double getTargetWeight() {
        return targetWeight;
    }

    public void setTargetWeight(double targetWeight) {
        this.targetWeight = targetWeight;
    }

    public WeightDayControlRule getWeightDayControlRule() {
        return weightDayControlRule;
    }

    public void setWeightDayControlRule(WeightDayControlRule weightDayControlRule) {
        this.weightDayControlRule = weightDayControlRule;
    }

    @Override
    public String toString() {
        // Builds JSON-like text nested under a SlimWeightConfig key. Enum values are wrapped in
        // quotes, so a null enum prints as "null". Numbers print bare: slimWeightDay 30 gives
        // "slimWeightDay":30.
        return "{" +
                "\"SlimWeightConfig\": " +
                "{\"weightDayControlRule\": \"" + weightDayControlRule + "\"" +
                ", \"slimWeightDay\":" + slimWeightDay +
                ", \"curveWeight\": \"" + curveWeight + "\"" +
                ", \"targetWeight\":" + targetWeight +
                ", \"startWeight\":" + startWeight +
                "}" +
                "}";
    }

    @Override
    public int describeContents() {
        // 0 because the flattened form holds only ints and doubles, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null rule writes -1. The third enum constant writes 2, which reads back as
        // values()[2].
        dest.writeInt(this.weightDayControlRule == null ? -1 : this.weightDayControlRule.ordinal());
        dest.writeInt(this.slimWeightDay);
        dest.writeInt(this.curveWeight == null ? -1 : this.curveWeight.ordinal());
        dest.writeDouble(this.targetWeight);
        dest.writeDouble(this.startWeight);
    }

    /**
     * Does the same decoding as the Parcel constructor but overwrites this existing object. When a
     * field is added, keep this method, the constructor and writeToParcel in step.
     */
    public void readFromParcel(Parcel source) {
        int tmpWeightDayControlRule = source.readInt();
        this.weightDayControlRule = tmpWeightDayControlRule == -1 ? null : WeightDayControlRule.values()[tmpWeightDayControlRule];
        this.slimWeightDay = source.readInt();
        int tmpCurveWeight = source.readInt();
        this.curveWeight = tmpCurveWeight == -1 ? null : CurveWeight.values()[tmpCurveWeight];
        this.targetWeight = source.readDouble();
        this.startWeight = source.readDouble();
    }
}
