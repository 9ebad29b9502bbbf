package com.dravanex.struct.brivolio.constant;

/**
 * Prompt-tone volume of the slim-scale feature config, or NO_CHANGE to keep the scale's setting.
 * Written from its callers (QNSlimDeviceConfig.generateBleToneVolume).
 */
public enum PromptToneVolume {
    NO_CHANGE,
    LEVEL_1,
    LEVEL_2,
    LEVEL_3,
    LEVEL_4
}
