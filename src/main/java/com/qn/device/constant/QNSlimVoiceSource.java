package com.qn.device.constant;

/**
 * Prompt tone source for a slim scale; NoModify leaves it unchanged. QNSlimVoiceConfig parcels the
 * ordinal.
 */
public enum QNSlimVoiceSource {
    QNSlimVoiceSourceNoModify,
    QNSlimVoiceSource1,
    QNSlimVoiceSource2,
    QNSlimVoiceSource3,
    QNSlimVoiceSource4,
    QNSlimVoiceSource5,
    QNSlimVoiceSource6,
    QNSlimVoiceSource7,
    QNSlimVoiceSource8
}
