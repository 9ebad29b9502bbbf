/*
 * Holds three per-user on/off options and carries them across a Parcel as three bytes, written and
 * read in one fixed order: babyMeasure, closeMeasureFat, effectDurable. WspCustomConfig builds on
 * it and reuses its parcel constructor, so changing the order here changes both classes.
 */
package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Per-user measuring options of a VA scale.
 */
public class VaCustomConfig implements Parcelable {
    /**
     * Android rebuilds instances through this; WspCustomConfig declares its own so that it comes
     * back as the subclass.
     */
    public static final Creator<VaCustomConfig> CREATOR = new Creator<VaCustomConfig>() {
        @Override
        public VaCustomConfig createFromParcel(Parcel in) {
            return new VaCustomConfig(in);
        }

        @Override
        public VaCustomConfig[] newArray(int size) {
            return new VaCustomConfig[size];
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

    public VaCustomConfig() {
    }

    protected VaCustomConfig(Parcel in) {
        // Each flag travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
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
        // Must match the parcel constructor's read order, since Parcel entries carry no names.
        dest.writeByte((byte) (babyMeasure ? 1 : 0));
        dest.writeByte((byte) (closeMeasureFat ? 1 : 0));
        dest.writeByte((byte) (effectDurable ? 1 : 0));
    }
}
