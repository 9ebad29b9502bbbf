/*
 * One shared instance holds the current dual-mode decoder; getDoubleDecoderAdapter answers null
 * until a decoder is set.
 */
package com.dravanex.scale.config;

/**
 * Holds the dual-mode decoder of the current connection.
 */
public class DecoderAdapterManager {
    private static final DecoderAdapterManager INSTANCE = new DecoderAdapterManager();

    private DoubleDecoderAdapter doubleDecoderAdapter;

    public static DecoderAdapterManager getInstance() {
        return INSTANCE;
    }

    public DoubleDecoderAdapter getDoubleDecoderAdapter() {
        return doubleDecoderAdapter;
    }

    /**
     * Replaces any decoder set before; null clears it.
     */
    public void setDoubleDecoderAdapter(DoubleDecoderAdapter doubleDecoderAdapter) {
        this.doubleDecoderAdapter = doubleDecoderAdapter;
    }
}
