/*
 * A mutable holder of a string value with long ttl and timestamp fields.
 */
package app.cache;

public final class CacheEntry {
    public String value;
    public long ttl;
    public long timestamp;
}
