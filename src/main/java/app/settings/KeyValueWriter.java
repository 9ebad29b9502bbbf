/*
 * Callback for storing one string value under a string key.
 */
package app.settings;

public interface KeyValueWriter {
   void writeString(String key, String value);

}
