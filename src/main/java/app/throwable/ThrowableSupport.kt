/*
 * Finds, once when the object initializes, the public Throwable method addSuppressed that takes
 * exactly one Throwable, and keeps it in addSuppressedMethod. The field stays null when no such
 * method exists. A second pass walks the methods for getSuppressed.
 */
package app.throwable

import java.lang.reflect.Method

object ThrowableSupport {
    @JvmField
    val addSuppressedMethod: Method?

    init {
        val methods = Throwable::class.java.methods
        var length = methods.size
        var throwableMethod: Method? = null
        var i = 0
        while (i < length) {
            var throwableMethod2 = methods.get(i)
            if (throwableMethod2.name == "addSuppressed") {
                var parameterTypes = throwableMethod2.parameterTypes
                // Only an overload whose single parameter is exactly Throwable qualifies. Other
                // arities or parameter types are passed over.
                var clazz = if (parameterTypes.size == 1) parameterTypes.get(0) else null
                if (clazz == Throwable::class.java) {
                    throwableMethod = throwableMethod2
                    break
                }
            }
            i++
        }
        addSuppressedMethod = throwableMethod
        // Looks up getSuppressed; the result is not kept.
        for (obj in Throwable::class.java.methods) {
            if (obj.name == "getSuppressed") {
                break
            }
        }
    }
}
