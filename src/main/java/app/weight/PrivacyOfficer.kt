/*
 * Small helpers plus two shared string fields: a reflective system-property read, thin wrappers
 * that pass log text to an EventSink's source on a channel (with optional tag and stack trace), a
 * primitive-or-boxed type check, a bit-packed number decoder and a signed, zero-padded number
 * formatter.
 */
package app.weight

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import event.EventSink
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.text.DecimalFormat
import kotlin.math.max

/**
 * Single-owner helpers. Logging methods do nothing when eventSink is null.
 */
object PrivacyOfficer {

    @JvmField
    @Volatile
    var cachedKey: String? = null

    @JvmField
    @Volatile
    var cachedValue: String? = null

    @JvmStatic
    fun getSystemProperty(key: String): String? {
        return try {
            // Reflection is used because SystemProperties is a hidden platform class. Any failure,
            // such as a missing class or method, is caught below and yields an empty string, while
            // a successful call may still return null.
            val clazz = Class.forName("android.os.SystemProperties")
            val method = clazz.getDeclaredMethod("get", String::class.java)
            // SystemProperties.get 为静态方法，接收者传 null
            method.invoke(null, key) as String?
        } catch (t: Throwable) {
            ""
        }
    }

    /**
     * 在业务日志缓存中，记录一条普通的调试信息 (通道: "biz")
     */
    @JvmStatic
    fun logBizMessage(message: String?, eventSink: EventSink?) {
        if (eventSink == null) return
        eventSink.source.record("biz", message)
    }

    /**
     * 在业务日志缓存中，记录一条由键值对拼接而成的信息 (内容: "$k|$v")
     */
    @JvmStatic
    fun logJoinedMessage(eventSink: EventSink?, channel: String, k: String, v: String) {
        if (eventSink == null) return
        eventSink.source.record(channel, "$k|$v")
    }

    /**
     * 将异常堆栈记录到指定通道和键的日志缓存中
     */
    @JvmStatic
    fun logThrowable(eventSink: EventSink?, channel: String, key: String, th: Throwable) {
        if (eventSink == null) return
        eventSink.source.recordWithTag(channel, key, ConfigSource.stackTraceOf(th))
    }

    /**
     * 将异常堆栈记录到 "biz" 通道，并在堆栈前拼接上下文描述
     */
    @JvmStatic
    fun logBizThrowable(eventSink: EventSink?, key: String, th: Throwable, context: String?) {
        if (eventSink == null) return
        // A null context is written as the text "null" by the string template.
        eventSink.source.recordWithTag("biz", key, "$context: ${ConfigSource.stackTraceOf(
            th
        )}")
    }

    /**
     * 判断是否为简单数据类型
     */
    @JvmStatic
    fun isSimpleType(type: Class<*>): Boolean {
        // Boxed wrappers are listed one by one because isPrimitive is false for Integer, Long and
        // the rest.
        return type.isPrimitive ||
                type == String::class.java ||
                type == Int::class.javaObjectType ||
                type == Long::class.javaObjectType ||
                type == Double::class.javaObjectType ||
                type == Float::class.javaObjectType ||
                type == Boolean::class.javaObjectType ||
                type == Short::class.javaObjectType ||
                type == Char::class.javaObjectType ||
                type == Byte::class.javaObjectType ||
                type == Void::class.java
    }

    /**
     * 在业务日志缓存中，记录一条携带通道和键值对的精细化日志
     */
    @JvmStatic
    fun logBizEvent(eventSink: EventSink?, channel: String, key: String, value: String) {
        if (eventSink == null) return
        eventSink.source.recordWithTag(channel, key, value)
    }

    /**
     * 解码压缩数值：bit1 为 1 时高 30 位为整数，否则高位为 double 的高 32 位；bit0 为 1 时结果除以 100
     */
    @JvmStatic
    fun decodeNumber(code: Int): Double {
        val value: Double
        val isDivisible = (code and 2) != 0

        // Example: code 402 has bit1 set and bit0 clear, and 402 shr 2 = 100 gives 100.0; code 403
        // also gives 100, which bit0 then divides to 1.0. shr keeps the sign, so -2 decodes to
        // -1.0.
        if (isDivisible) {
            // 右移2位还原整数值
            value = (code shr 2).toDouble()
        } else {
            // 作为 double 的高 32 位还原
            val longValue = (code and 3.inv()).toLong() shl 32
            // The two flag bits are cleared before the shift, so they never reach the double, and
            // its low 32 bits are always zero.
            value = Double.fromBits(longValue)
        }
        if ((code and 1) != 0) {
            return value / 100.0
        }
        return value
    }

    @JvmStatic
    fun formatSigned(input: String): String {
        // Input that is not a number throws NumberFormatException here.
        val value = input.toDouble()
        // Example: "3.5" pads to "003.5000" and returns "+003.5000"; "-12.25" returns "-012.2500".
        val formatter = DecimalFormat("000.0000")
        // 1. 先对数值本身进行总位数补零，例如 "000.0000"
        val paddedStr = formatter.format(value)

        // 2. 判断正负并拼接
        return if (value >= 0) {
            "+" + paddedStr  // 正数及 0 加上前置符号
        } else {
            paddedStr        // 负数自带 '-'，转换为字符串时不需要再加 '-'
        }
    }
}
