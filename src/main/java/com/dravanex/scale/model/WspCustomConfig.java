package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Per-user measuring options of a Wi-Fi scale.
 */
public class WspCustomConfig implements Parcelable {
    public static final Creator<WspCustomConfig> CREATOR = new Creator<WspCustomConfig>() {
        @Override
        public WspCustomConfig createFromParcel(Parcel in) {
            return new WspCustomConfig(in);
        }

        @Override
        public WspCustomConfig[] newArray(int size) {
            return new WspCustomConfig[size];
        }
    };

    private boolean babyMeasure;
    private boolean closeMeasureFat;
    private boolean effectDurable;

    public boolean isBabyMeasure() {
        return babyMeasure;
    }

    public void setBabyMeasure(boolean babyMeasure) {
        this.babyMeasure = babyMeasure;
    }

    public boolean isCloseMeasureFat() {
        return closeMeasureFat;
    }

    public void setCloseMeasureFat(boolean closeMeasureFat) {
        this.closeMeasureFat = closeMeasureFat;
    }

    public boolean isEffectDurable() {
        return effectDurable;
    }

    public void setEffectDurable(boolean effectDurable) {
        this.effectDurable = effectDurable;
    }

    public WspCustomConfig() {
    }

    protected WspCustomConfig(Parcel in) {
        babyMeasure = in.readByte() != 0;
        closeMeasureFat = in.readByte() != 0;
        effectDurable = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (babyMeasure ? 1 : 0));
        dest.writeByte((byte) (closeMeasureFat ? 1 : 0));
        dest.writeByte((byte) (effectDurable ? 1 : 0));
    }
}
