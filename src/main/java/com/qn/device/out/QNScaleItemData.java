/*
 * Holds one indicator of a measurement as four mutable fields with plain getters and setters and
 * no checks, so a fresh instance reads type, valueType and value as 0 and name as null.
 */
package com.qn.device.out;

/**
 * One indicator of a measurement: its type id, name, value type and value.
 */
public class QNScaleItemData {
    private int type;
    private String name;
    private int valueType;
    private double value;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValueType() {
        return valueType;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
