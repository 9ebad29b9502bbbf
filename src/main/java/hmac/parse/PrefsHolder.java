/*
 * Holds a SharedPreferences reference behind a public static instance field set elsewhere.
 */
package hmac.parse;

import android.content.SharedPreferences;

/**
 * 持有 SharedPreferences 的单例。
 */
public final class PrefsHolder {
    public static PrefsHolder instance;
    public SharedPreferences prefs;
}
