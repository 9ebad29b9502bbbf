package com.dravanex.scale.model;

import com.dravanex.heightscale.constant.UserMode;

/**
 * The scale settings the services send: the unit weights and heights are shown in, the
 * voice setting, the user mode of a height scale and the company id advertisements must carry.
 */
public class BleScaleConfig {
    private int scaleUnit;
    private int heightUnit;
    private int voiceSet;
    private String companyId;
    private UserMode userMode = UserMode.NO_CHANGE;

    public int getScaleUnit() {
        return scaleUnit;
    }

    public void setScaleUnit(int scaleUnit) {
        this.scaleUnit = scaleUnit;
    }

    public int getHeightUnit() {
        return heightUnit;
    }

    public void setHeightUnit(int heightUnit) {
        this.heightUnit = heightUnit;
    }

    public int getVoiceSet() {
        return voiceSet;
    }

    public void setVoiceSet(int voiceSet) {
        this.voiceSet = voiceSet;
    }

    public UserMode getUserMode() {
        return userMode;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }
}
