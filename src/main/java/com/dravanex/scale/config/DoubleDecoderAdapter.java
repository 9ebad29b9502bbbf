package com.dravanex.scale.config;

/**
 * What the connection receiver can ask of the current dual-mode (Bluetooth and Wi-Fi) decoder.
 */
public interface DoubleDecoderAdapter {
    void sendWIFIInfo(String ssid, String pwd, int a, int b);
}
