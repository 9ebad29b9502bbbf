/*
 * Holds one setting: a fixed default and prefs key, plus a mutable server value and the time it
 * was last checked.
 */
package app.settings;

public final class SettingState {
   public final boolean defaultEnabled;
   public final String prefsKey;
   public Boolean cachedValue;
   public long lastChecked;

   public SettingState(boolean defaultEnabled, String prefsKey) {
      this.defaultEnabled = defaultEnabled;
      this.prefsKey = prefsKey;
   }

   /**
    * A null cachedValue, never fetched, falls back to defaultEnabled.
    */
   public final boolean isAutoEventSetupEnabled() {
      Boolean cached = this.cachedValue;
      return cached != null ? (boolean)cached : this.defaultEnabled;
   }

}
