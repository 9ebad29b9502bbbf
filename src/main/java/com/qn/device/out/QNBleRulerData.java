package com.qn.device.out;

import com.qn.device.constant.QNBleRulerUnit;

/**
 * One reading of a tape measure: its value and unit.
 */
public class QNBleRulerData {
    private double value;
    private QNBleRulerUnit unit;

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public QNBleRulerUnit getUnit() {
        return unit;
    }

    public void setUnit(QNBleRulerUnit unit) {
        this.unit = unit;
    }
}
