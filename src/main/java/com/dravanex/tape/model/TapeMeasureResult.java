/*
 * Carries one tape-measure reading between Android components as a Parcelable. writeToParcel
 * writes value, unit and save, and the Parcel constructor reads them back in that same order.
 * There are no setters, so the no-argument constructor leaves value 0.0, unit 0 and save false.
 */
package com.dravanex.tape.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One reading of a tape measure: its value, its unit (0 cm, otherwise inch) and whether it is
 * a saved one.
 */
public class TapeMeasureResult implements Parcelable {
    public static final Creator<TapeMeasureResult> CREATOR = new Creator<TapeMeasureResult>() {
        @Override
        public TapeMeasureResult createFromParcel(Parcel in) {
            return new TapeMeasureResult(in);
        }

        @Override
        public TapeMeasureResult[] newArray(int size) {
            return new TapeMeasureResult[size];
        }
    };

    private double value;
    private int unit;
    private boolean save;

    public double getValue() {
        return value;
    }

    public int getUnit() {
        return unit;
    }

    public boolean isSave() {
        return save;
    }

    public TapeMeasureResult() {
    }

    protected TapeMeasureResult(Parcel in) {
        value = in.readDouble();
        unit = in.readInt();
        // save crosses the Parcel as one byte written as 1 or 0, and any non-zero byte reads back
        // as true.
        save = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(value);
        dest.writeInt(unit);
        dest.writeByte((byte) (save ? 1 : 0));
    }
}
