package com.dravanex.struct.brivolio.constant;

/**
 * Prompt-tone source of the slim-scale feature config, or NO_CHANGE to keep the scale's setting.
 * Written from its callers (QNSlimDeviceConfig.generateBleToneSet).
 */
public enum PromptToneSource {
    NO_CHANGE,
    SOURCE_1,
    SOURCE_2,
    SOURCE_3,
    SOURCE_4,
    SOURCE_5,
    SOURCE_6,
    SOURCE_7,
    SOURCE_8
}
