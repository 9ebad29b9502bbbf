/*
 * Mutable holder of the weight unit to apply when connecting; toString prints the enum name in
 * quotes, e.g. "KG", or "null" while it is unset.
 */
package com.dravanex.struct.blecenter.model;

import com.dravanex.struct.blecenter.constant.WeightUnit;

/**
 * 连接时的操作设置
 */
public class Operation {
    public WeightUnit weightUnit;

    public WeightUnit getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(WeightUnit weightUnit) {
        this.weightUnit = weightUnit;
    }

    @Override
    public String toString() {
        return "{\"Operation\": {\"weightUnit\": \"" + weightUnit + "\"}}";
    }
}
