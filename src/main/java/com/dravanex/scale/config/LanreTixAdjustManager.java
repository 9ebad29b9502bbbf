package com.dravanex.scale.config;

/**
 * Holds the one visitor body-data adjuster the measuring code asks.
 */
public class LanreTixAdjustManager {
    private static final LanreTixAdjustManager INSTANCE = new LanreTixAdjustManager();

    private LanreTixAdjust lanreTixAdjustor;

    public static LanreTixAdjustManager getInstance() {
        return INSTANCE;
    }

    public void setLanreTixAdjustor(LanreTixAdjust lanreTixAdjustor) {
        this.lanreTixAdjustor = lanreTixAdjustor;
    }
}
