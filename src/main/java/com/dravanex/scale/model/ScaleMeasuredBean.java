package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravanex.heightscale.model.HeightModeStatus;
import com.dravanex.scale.config.ResistanceAdjust;

/**
 * A measurement on its way from a decoder to the receivers: the scale data, the user it is
 * for, the protocol it came by and, for a height scale, its bar code.
 */
public class ScaleMeasuredBean implements Parcelable {
    public static final Creator<ScaleMeasuredBean> CREATOR = new Creator<ScaleMeasuredBean>() {
        @Override
        public ScaleMeasuredBean createFromParcel(Parcel in) {
            return new ScaleMeasuredBean(in);
        }

        @Override
        public ScaleMeasuredBean[] newArray(int size) {
            return new ScaleMeasuredBean[size];
        }
    };

    public String barCode;

    private BleScaleData data;
    private BleUser user;
    private int scaleProtocolType;
    private int bleScaleVersion;
    private HeightModeStatus heightModeStatus;

    public ScaleMeasuredBean() {
    }

    protected ScaleMeasuredBean(Parcel in) {
        barCode = in.readString();
        data = in.readParcelable(BleScaleData.class.getClassLoader());
        user = in.readParcelable(BleUser.class.getClassLoader());
        scaleProtocolType = in.readInt();
        bleScaleVersion = in.readInt();
    }

    public BleScaleData getData() {
        return data;
    }

    public void setData(BleScaleData data) {
        this.data = data;
    }

    public BleUser getUser() {
        return user;
    }

    public void setUser(BleUser user) {
        this.user = user;
    }

    public int getScaleProtocolType() {
        return scaleProtocolType;
    }

    public void setScaleProtocolType(int scaleProtocolType) {
        this.scaleProtocolType = scaleProtocolType;
    }

    public void setHeightModeStatus(HeightModeStatus heightModeStatus) {
        this.heightModeStatus = heightModeStatus;
    }

    public int getBleScaleVersion() {
        return bleScaleVersion;
    }

    /**
     * Computes the indicators of the data for the user by the data's method (BleScaleData.init);
     * returns this bean.
     */
    public ScaleMeasuredBean generate() {
        data.init(data.getMethod(), user, 0);
        return this;
    }

    /**
     * As generate(); the tree does not show what the flag changes.
     */
    public ScaleMeasuredBean generate(boolean flag) {
        return generate();
    }

    /**
     * As generate(flag), after the adjuster has adjusted this measurement's impedances.
     */
    public ScaleMeasuredBean generate(boolean flag, ResistanceAdjust adjust) {
        adjust.adjustResistance(this);
        return generate(flag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(barCode);
        dest.writeParcelable(data, flags);
        dest.writeParcelable(user, flags);
        dest.writeInt(scaleProtocolType);
        dest.writeInt(bleScaleVersion);
    }
}
