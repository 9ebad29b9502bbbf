package com.dravanex.scale.adapter;

/**
 * Holds the level adapter an app would register. Nothing in the tree registers one, so it
 * answers null and callers fall back to DefaultFatAndBmiLevelAdapter.
 */
public class LevelAdapterManager {
    private static final LevelAdapterManager INSTANCE = new LevelAdapterManager();

    private FatAndBmiLevelAdapter levelAdapter;

    public static LevelAdapterManager getInstance() {
        return INSTANCE;
    }

    public FatAndBmiLevelAdapter getLevelAdapter() {
        return levelAdapter;
    }
}
