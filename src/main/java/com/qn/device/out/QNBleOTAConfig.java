/*
 * Carries a firmware offer between Android components as a Parcelable. writeToParcel writes
 * OTAData then OTAVer, and the Parcel constructor reads them back in that order, so both sides
 * must change together. With no setters, an instance from the no-argument constructor keeps
 * OTAData null and OTAVer 0, and Parcel carries a null string through as null.
 */
package com.qn.device.out;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The firmware update offered to a scale: its data and version.
 */
public class QNBleOTAConfig implements Parcelable {
    public static final Creator<QNBleOTAConfig> CREATOR = new Creator<QNBleOTAConfig>() {
        @Override
        public QNBleOTAConfig createFromParcel(Parcel in) {
            return new QNBleOTAConfig(in);
        }

        @Override
        public QNBleOTAConfig[] newArray(int size) {
            return new QNBleOTAConfig[size];
        }
    };

    private String OTAData;
    private int OTAVer;

    public String getOTAData() {
        return OTAData;
    }

    public int getOTAVer() {
        return OTAVer;
    }

    public QNBleOTAConfig() {
    }

    protected QNBleOTAConfig(Parcel in) {
        OTAData = in.readString();
        OTAVer = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(OTAData);
        dest.writeInt(OTAVer);
    }
}
