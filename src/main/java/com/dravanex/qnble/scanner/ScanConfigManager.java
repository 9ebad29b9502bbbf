package com.dravanex.qnble.scanner;

/**
 * Holds the scan settings the scanner runs with.
 */
public class ScanConfigManager {
    private static final ScanConfigManager INSTANCE = new ScanConfigManager();

    private ScanConfig config = ScanConfig.builder().build();

    public static ScanConfigManager getInstance() {
        return INSTANCE;
    }

    public void setConfig(ScanConfig config) {
        this.config = config;
    }
}
