package com.dravanex.scale.model;

import android.os.Parcel;

/**
 * Per-user measuring options of a Wi-Fi scale: the same options as a VA scale's.
 */
public class WspCustomConfig extends VaCustomConfig {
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

    public WspCustomConfig() {
    }

    protected WspCustomConfig(Parcel in) {
        super(in);
    }
}
