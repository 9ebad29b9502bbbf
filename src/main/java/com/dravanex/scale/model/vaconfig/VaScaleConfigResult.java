/*
 * Carries two success flags that report whether the buzzer and strip-light settings were applied,
 * and passes them between processes as Parcelable. Each flag is stored as one byte, 1 for true and
 * 0 for false.
 */
package com.dravanex.scale.model.vaconfig;

import android.os.Parcel;
import android.os.Parcelable;

public class VaScaleConfigResult implements Parcelable {
    /**
     * These fields are package-private, so classes in this package can set the flags without going
     * through the setters.
     */
    boolean setBuzzerResult;
    boolean setStripLightResult;

    public VaScaleConfigResult() {
    }

    @Override
    public String toString() {
        return "{"
                + "\"VaScaleConfigResult\": "
                + "{"
                + "\"setBuzzerResult\":" + setBuzzerResult + ", "
                + "\"setStripLightResult\":" + setStripLightResult
                + "}"
                + "}";
    }

    public VaScaleConfigResult(Parcel in) {
        // Any nonzero byte reads as true, and the order (buzzer, then strip light) must match
        // writeToParcel.
        setBuzzerResult = in.readByte() != 0;
        setStripLightResult = in.readByte() != 0;
    }

    public static final Creator<VaScaleConfigResult> CREATOR = new Creator<VaScaleConfigResult>() {
        @Override
        public VaScaleConfigResult createFromParcel(Parcel in) {
            return new VaScaleConfigResult(in);
        }

        @Override
        public VaScaleConfigResult[] newArray(int size) {
            return new VaScaleConfigResult[size];
        }
    };

    public boolean isSetBuzzerResult() {
        return setBuzzerResult;
    }

    public boolean isSetStripLightResult() {
        return setStripLightResult;
    }

    public void setSetBuzzerResult(boolean setBuzzerResult) {
        this.setBuzzerResult = setBuzzerResult;
    }

    public void setSetStripLightResult(boolean setStripLightResult) {
        this.setStripLightResult = setStripLightResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (setBuzzerResult ? 1 : 0));
        dest.writeByte((byte) (setStripLightResult ? 1 : 0));
    }

    /**
     * Overwrites both flags in place from the parcel, in the same order as the constructor.
     */
    public void readFromParcel(Parcel source) {
        setBuzzerResult = source.readByte() != 0;
        setStripLightResult = source.readByte() != 0;
    }
}
