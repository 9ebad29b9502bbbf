/*
 * Gathers helpers that forward messages to a Unity player class by reflection, log stack traces,
 * throttle calls to one every three seconds and convert numbers with fixed rounding steps. The
 * only shared state is the cached Unity class and the time of the last call that was let through.
 * The conversions flow from convertByUnit into convertFactorA or convertFactorB, and
 * roundToOneDecimal is applied afterwards for some units.
 */
package app.facebook

import android.os.SystemClock
import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter

object FbUtils {

    /**
     * Filled on the first successful lookup, so Class.forName then runs only once; if the lookup
     * throws, the field stays null, the failure is logged and the next call tries again.
     */
    @JvmField
    var unityPlayerClass: Class<*>? = null
    /**
     * Elapsed realtime of the last call that isThrottled let through; -1 means no call has passed
     * yet.
     */
    @JvmField
    var lastCallTime = -1L


    fun sendUnityMessage(methodName: String, params: String) {
        try {
            if (unityPlayerClass == null) {
                unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer")
            }
            // Calls the static UnitySendMessage(target, method, message) with a fixed target
            // object name; the receiver passed to invoke is ignored for a static method.
            unityPlayerClass
                ?.getMethod(
                    "UnitySendMessage",
                    String::class.java,
                    String::class.java,
                    String::class.java
                )
                ?.invoke(
                    unityPlayerClass,
                    "UnityFacebookSDKPlugin",
                    methodName,
                    params
                )
        } catch (e: Exception) {
            Log.e("t0.a", "Failed to send message to Unity", e)
        }
    }

    @JvmStatic
    fun logThrowable(throwable: Throwable) {
        try {
            val sw = StringWriter()
            throwable.printStackTrace(PrintWriter(sw))
            Log.e("t0.a", sw.toString())
        } catch (e: Throwable) {
            // Ignore exceptions in logging
        }
    }

    fun isThrottled(): Boolean = synchronized(FbUtils::class.java) {
        val currentTime = SystemClock.elapsedRealtime()
        // Example: a call passed at 10000 ms and another comes at 12000 ms, so 2000 < 3000 and it
        // is throttled. The stamp is not moved, so the window runs from the last call that passed.
        if (currentTime - lastCallTime < 3000L) {
            true
        } else {
            lastCallTime = currentTime
            false
        }
    }

    @JvmStatic
    fun convertByUnit(
        value: Double,
        unitFrom: Int,
        unitTo: Int
    ): Double {
        // unitTo matters only for units 1–3, where 1 picks convertFactorB and any other value
        // picks convertFactorA. Example: convertByUnit(1.0, 2, 1) gets 2.2 from convertFactorB,
        // then 2.2 / 14 = 0.157…, which rounds to 0.2.
        return when (unitFrom) {
            1, 3 -> if (unitTo == 1) convertFactorB(value) else convertFactorA(value)
            2 -> {
                val converted = if (unitTo == 1) {
                    convertFactorB(value)
                } else {
                    convertFactorA(value)
                }
                roundToOneDecimal(converted / 14.0)
            }
            4 -> roundToOneDecimal(value * 2)
            else -> value
        }
    }

    // 輔助函數：四捨五入到小數點後一位
    @JvmStatic
    fun roundToOneDecimal(value: Double): Double {
        // Rounds half up through Math.round: 2.25 → 22.5 → 23 → 2.3.
        return Math.round(value * 10).toDouble() / 10
    }


    fun convertFactorA(value: Double): Double {
        if (value == 0.0) {
            return 0.0
        }
        val scaled = 100.0 * value * 11023.0
        // Adding 50000 before flooring rounds to the nearest tenth, and the shift then doubles it,
        // so results step by 0.2. Example: 1.0 → 1102300 → 11.523 → 11 → 22 → 2.2. Any nonzero
        // input, negative ones included, gives at least 0.2.
        val roundedLong = ((scaled + 50000.0) / 100000.0).let { kotlin.math.floor(it) }.toLong()
        val doubledResult = (roundedLong shl 1) / 10.0

        return Math.max(doubledResult, 0.2)
    }

    fun convertFactorB(value: Double): Double {
        if (value == 0.0) {
            return 0.0
        }
        val scaled = 100.0 * value * 22046.0
        // Uses the same half-up rounding but steps by 0.1: 1.0 → 2204600 → 22.546 → 22 → 2.2.
        // Nonzero results never drop below 0.1.
        val rounded = ((scaled + 50000.0) / 1000000.0 * 10.0).let { kotlin.math.floor(it) }
        val result = rounded / 10.0

        return Math.max(result, 0.1)
    }

    fun randomInt(range: IntRange): Int {
        val defaultRandom: kotlin.random.Random = kotlin.random.Random.Default
        if (range.isEmpty()) throw IllegalArgumentException("Cannot get random in empty range: $range")
        // The upper bound of nextInt is exclusive, so last + 1 is used unless it would overflow.
        // In that case the range is shifted down by one and back up, and only the full Int range
        // falls through to nextInt(). Example: 1..6 → nextInt(1, 7).
        return if (range.last < Int.MAX_VALUE)
            kotlin.random.Random.Default.nextInt(range.first, range.last + 1)
        else if (range.first > Int.MIN_VALUE)
            kotlin.random.Random.Default.nextInt(range.first - 1, range.last) + 1
        else
            kotlin.random.Random.Default.nextInt()
    }

    @JvmStatic
    fun formatNumber(value: Double): String {
        // Whole values print without a fraction (3.0 → "3"), and all others use Double.toString
        // (3.5 → "3.5").
        return if (value == value.toLong().toDouble()) {
            value.toLong().toString()
        } else {
            value.toString()
        }
    }
}
