package app.facebook

import android.os.SystemClock
import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter

object FbUtils {

    @JvmField
    var unityPlayerClass: Class<*>? = null
    @JvmField
    var lastCallTime = -1L


    fun sendUnityMessage(methodName: String, params: String) {
        try {
            if (unityPlayerClass == null) {
                unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer")
            }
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

    fun logThrowable(throwable: Throwable) {
        try {
            val sw = StringWriter()
            throwable.printStackTrace(PrintWriter(sw))
            sw.toString()
        } catch (e: Throwable) {
            // Ignore exceptions in logging
        }
    }

    fun isThrottled(): Boolean = synchronized(FbUtils::class.java) {
        val currentTime = SystemClock.elapsedRealtime()
        if (currentTime - lastCallTime < 3000L) {
            true
        } else {
            lastCallTime = currentTime
            false
        }
    }

    fun convertByUnit(
        value: Double,
        unitFrom: Int,
        unitTo: Int
    ): Double {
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
    fun roundToOneDecimal(value: Double): Double {
        return Math.round(value * 10).toDouble() / 10
    }


    fun convertFactorA(value: Double): Double {
        if (value == 0.0) {
            return 0.0
        }
        val scaled = 100.0 * value * 11023.0
        val roundedLong = ((scaled + 50000.0) / 100000.0).let { kotlin.math.floor(it) }.toLong()
        val doubledResult = (roundedLong shl 1) / 10.0

        return Math.max(doubledResult, 0.2)
    }

    fun convertFactorB(value: Double): Double {
        if (value == 0.0) {
            return 0.0
        }
        val scaled = 100.0 * value * 22046.0
        val rounded = ((scaled + 50000.0) / 1000000.0 * 10.0).let { kotlin.math.floor(it) }
        val result = rounded / 10.0

        return Math.max(result, 0.1)
    }

    fun randomInt(range: y6.g): Int {
        val defaultRandom: w6.e = w6.f.a
        if (range.isEmpty()) throw IllegalArgumentException("Cannot get random in empty range: $range")
        return if (range.b < Int.MAX_VALUE)
            w6.f.b.c(range.a, range.b + 1)
        else if (range.a > Int.MIN_VALUE)
            w6.f.b.c(range.a - 1, range.b) + 1
        else
            w6.f.b.b()
    }

    fun formatNumber(value: Double): String {
        return if (value == value.toLong().toDouble()) {
            value.toLong().toString()
        } else {
            value.toString()
        }
    }

    fun <T> createLazy(
        mode: e6.g,
        initializer: t6.a_2<T>
    ): e6.f<T> {
        val uninitialized = e6.o_2.a
        return when (mode.ordinal) {
            0 -> e6.m_2(initializer)
            1 -> e6.l_2<T>().apply {
                this.a = initializer
                this.b = uninitialized
            }
            2 -> e6.r_2<T>().apply {
                this.a = initializer
                this.b = uninitialized
            }
            else -> throw e6.c()
        }
    }

    fun <T> createSynchronizedLazy(
        initializer: t6.a_2<T>
    ): e6.m_2<T> {
        return e6.m_2(initializer)
    }
}
