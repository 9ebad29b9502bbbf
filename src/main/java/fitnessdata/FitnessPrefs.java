/*
 * Key-value storage base backed by a single MMKV store with the ID "fitness_native_sp". The
 * constructor initialises MMKV with the given context and opens that store, and each typed put/get
 * method delegates to it directly.
 */
package fitnessdata;

import android.content.Context;

import com.tencent.mmkv.MMKV;

public abstract class FitnessPrefs {

    /**
     * Every instance opens the same store ID, so subclasses share one set of keys.
     */
    public MMKV store;

    public FitnessPrefs(Context context) {
        MMKV.initialize(context);

        store = MMKV.mmkvWithID("fitness_native_sp");
    }


    public void putBoolean(String key, boolean value) {
        store.putBoolean(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return store.getBoolean(key, defaultValue);
    }

    public void putFloat(String key, float value) {
        store.putFloat(key, value);
    }

    public float getFloat(String key, float defaultValue) {
        return store.getFloat(key, defaultValue);
    }

    public void putLong(String key, long value) {
        store.putLong(key, value);
    }

    public long getLong(String key, long defaultValue) {
        return store.getLong(key, defaultValue);
    }

    public void putInt(String key, int value) {
        store.putInt(key, value);
    }

    public int getInt(String key, int defaultValue) {
        return store.getInt(key, defaultValue);
    }

    /**
     * Unlike the other getters, this one takes no default and returns "" for a key that was never
     * written.
     */
    public String getString(String key) {
        return store.getString(key, "");
    }

    public void putString(String key, String value) {
        store.putString(key, value);
    }
}
