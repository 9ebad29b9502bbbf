/*
 * Builds one of four store types on demand, chosen by kind. The companion's four instances serve
 * as initializers for StoreManager's lazy stores.
 */
package app.storage

import kotlin.jvm.internal.Lambda
import java.util.concurrent.ConcurrentHashMap

class StoreFactory(arity: Int, val kind: Int) : Lambda<Any>(arity), Function0<Any> {
    override fun invoke(): Any {
        // Kind 0 gives LocalStore, 1 MemoryStore, 2 PersistentStore and anything else
        // ExpiringStore, each with fresh empty maps.
        return when (kind) {
            0 -> LocalStore()
            1 -> MemoryStore().apply { values = ConcurrentHashMap<String, Any>() }
            2 -> PersistentStore().apply { values = ConcurrentHashMap<String, String>() }
            else -> ExpiringStore().apply {
                values = ConcurrentHashMap<String, Any>()
                expiries = ConcurrentHashMap<String, Long>()
            }
        }
    }

    companion object {
        val KEY_VALUE_FACTORY = StoreFactory(0, 0)
        val MEMORY_FACTORY = StoreFactory(0, 1)
        val PERSISTENT_FACTORY = StoreFactory(0, 2)
        val EXPIRING_FACTORY = StoreFactory(0, 3)
    }
}
