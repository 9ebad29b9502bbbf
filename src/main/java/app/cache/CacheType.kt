/*
 * Four constants: MEMORY and PERMANENT_DISK, each with a TIMELINESS_ variant.
 */
package app.cache

enum class CacheType {
    MEMORY,
    TIMELINESS_MEMORY,
    PERMANENT_DISK,
    TIMELINESS_DISK
}
