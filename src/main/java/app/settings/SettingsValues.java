/*
 * Mutable holder of five unvalidated values; timestamp may be null.
 */
package app.settings;

public final class SettingsValues {
   public String title;
   public int count;
   public int size;
   public Long timestamp;
   public String summary;

}
