package com.dravanex.scale.model;

/**
 * A measurement on its way from a decoder to the receivers: the scale data, the user it is
 * for, the protocol it came by and, for a height scale, its bar code.
 */
public class ScaleMeasuredBean {
    public String barCode;

    private BleScaleData data;
    private BleUser user;
    private int scaleProtocolType;
    private int bleScaleVersion;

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

    public int getBleScaleVersion() {
        return bleScaleVersion;
    }

    /**
     * Computes the indicators of the data for the user. The tree holds no formula for them, so
     * the data stays as measured; returns this bean.
     */
    public ScaleMeasuredBean generate() {
        return this;
    }

    /**
     * As generate(); the tree does not show what the flag changes.
     */
    public ScaleMeasuredBean generate(boolean flag) {
        return generate();
    }
}
