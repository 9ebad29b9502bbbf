package com.qn.device.constant;

/**
 * Prompt tone volume for a slim scale; NoModify leaves it unchanged. QNSlimDeviceConfig parcels the
 * ordinal.
 */
public enum QNSlimVoiceVolume {
    QNSlimVoiceVolumeNoModify,
    QNSlimVoiceVolumeLevel1,
    QNSlimVoiceVolumeLevel2,
    QNSlimVoiceVolumeLevel3,
    QNSlimVoiceVolumeLevel4
}
