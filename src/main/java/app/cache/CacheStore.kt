/*
 * Base for the cache stores: it holds a mutable cacheType, which defaults to MEMORY unless a
 * subclass passes its own.
 */
package app.cache

abstract class CacheStore(cacheType: CacheType = CacheType.MEMORY) {

    var cacheType: CacheType = cacheType
        set(value) {
            field = value
        }
}
