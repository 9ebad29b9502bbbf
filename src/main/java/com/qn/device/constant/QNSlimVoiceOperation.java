package com.qn.device.constant;

/**
 * Prompt tone switch for a slim scale; NoModify leaves it unchanged. QNSlimVoiceConfig parcels the
 * ordinal.
 */
public enum QNSlimVoiceOperation {
    QNSlimVoiceOperationNoModify,
    QNSlimVoiceOperationClose,
    QNSlimVoiceOperationOpen
}
