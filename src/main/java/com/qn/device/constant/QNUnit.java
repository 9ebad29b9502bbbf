package com.qn.device.constant;

/**
 * Marker interface that QNBleApi implements; no caller reads a member of it.
 */
public interface QNUnit {
}
