/*
 * One shared instance holds the adjuster; getAdjustAdapter answers null until setResistanceAdapter
 * is called, so callers must check for null.
 */
package com.dravanex.scale.config;

/**
 * Holds the one impedance adjuster the measuring code asks.
 */
public class ResistanceAdjustManager {
    private static final ResistanceAdjustManager INSTANCE = new ResistanceAdjustManager();

    private ResistanceAdjust adjustAdapter;

    public static ResistanceAdjustManager getInstance() {
        return INSTANCE;
    }

    public ResistanceAdjust getAdjustAdapter() {
        return adjustAdapter;
    }

    /**
     * A later call replaces the earlier adjuster.
     */
    public void setResistanceAdapter(ResistanceAdjust adjustAdapter) {
        this.adjustAdapter = adjustAdapter;
    }
}
