/*
 * Holds a Wi-Fi scale's MAC, current firmware version, hardware model, scale version and internal
 * model, plus update data and an update version, and carries all seven across a Parcel. Only the
 * three int fields current_firmware_version, hardware_model and scaleVersion have getters. The
 * MAC, internal model and update fields can be set, but only the parcel reads them back.
 */
package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Firmware facts of a Wi-Fi scale, read from its advertisement, and the update it is offered.
 */
public class WspOTAInfo implements Parcelable {
    public static final Creator<WspOTAInfo> CREATOR = new Creator<WspOTAInfo>() {
        @Override
        public WspOTAInfo createFromParcel(Parcel in) {
            return new WspOTAInfo(in);
        }

        @Override
        public WspOTAInfo[] newArray(int size) {
            return new WspOTAInfo[size];
        }
    };

    private String mac;
    private int current_firmware_version;
    private int hardware_model;
    private int scaleVersion;
    private String internal_model;
    private String OTAData;
    private int OTAVer;

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getCurrent_firmware_version() {
        return current_firmware_version;
    }

    public void setCurrent_firmware_version(int current_firmware_version) {
        this.current_firmware_version = current_firmware_version;
    }

    public int getHardware_model() {
        return hardware_model;
    }

    public void setHardware_model(int hardware_model) {
        this.hardware_model = hardware_model;
    }

    public int getScaleVersion() {
        return scaleVersion;
    }

    public void setScaleVersion(int scaleVersion) {
        this.scaleVersion = scaleVersion;
    }

    public void setInternal_model(String internal_model) {
        this.internal_model = internal_model;
    }

    public void setOTAData(String OTAData) {
        this.OTAData = OTAData;
    }

    public void setOTAVer(int OTAVer) {
        this.OTAVer = OTAVer;
    }

    public WspOTAInfo() {
    }

    protected WspOTAInfo(Parcel in) {
        // Strings and ints are interleaved: a string, three ints, two strings, then an int. This
        // matches writeToParcel exactly, and a single mismatch would shift every later field.
        mac = in.readString();
        current_firmware_version = in.readInt();
        hardware_model = in.readInt();
        scaleVersion = in.readInt();
        internal_model = in.readString();
        OTAData = in.readString();
        OTAVer = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirror of the parcel constructor: a new field has to be added at the same position in
        // both methods.
        dest.writeString(mac);
        dest.writeInt(current_firmware_version);
        dest.writeInt(hardware_model);
        dest.writeInt(scaleVersion);
        dest.writeString(internal_model);
        dest.writeString(OTAData);
        dest.writeInt(OTAVer);
    }
}
