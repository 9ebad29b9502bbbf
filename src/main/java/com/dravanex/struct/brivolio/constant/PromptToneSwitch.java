package com.dravanex.struct.brivolio.constant;

/**
 * Prompt-tone switch of the slim-scale feature config, or NO_CHANGE to keep the scale's setting.
 * Written from its callers (QNSlimDeviceConfig.generateBleToneSet, ScaleUtils.setDeviceConfig).
 */
public enum PromptToneSwitch {
    NO_CHANGE,
    OFF,
    ON
}
