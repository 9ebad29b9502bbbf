package app.weight

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import app.report.RomAdapter
import config.WorkbookSettings
import debug.ConfigHolder
import event.EventSink
import excel.CellData
import excel.ExcelConfig
import excel.ExcelFont
import printer.LogFormatter
import privacy.log.LogEntry
import rom.LenovoRom
import rom.OppoRom
import support.Command
import support.DateUtil
import trace.ErrorTracer
import workbook.WritableSheet
import workbook.WritableWorkbook
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.text.DecimalFormat
import kotlin.math.max

/**
 * Single-owner helpers. Logging methods do nothing when eventSink is null, and the Excel settings
 * below are shared by every export.
 */
object PrivacyOfficer {

    /**
     * 获取 ROM 适配器
     */
    @JvmStatic
    fun detectRom(): RomAdapter? {
        // Returns null when the brand is empty or matches none of the checks below.
        val brand = Build.BRAND
        if (TextUtils.isEmpty(brand)) return null

        // 1. 精确品牌判定
        if (brand.equals("huawei", true) || brand.equals("honor", true) || brand.equals("\u534e\u4e3a", true)) {
            // "华为"
            return Command(16)
        }

        if (brand.equals("xiaomi", true) || brand.equals("redmi", true) ||
            brand.equals("meitu", true) || brand.equals("\u5C0F\u7C73", true) || brand.equals("blackshark", true)) {
            // "小米"
            return Command(21)
        }

        if (brand.equals("vivo", true)) return Command(20)

        if (brand.equals("oppo", true) || brand.equals("oneplus", true) || brand.equals("realme", true)) {
            // Both ROM adapters are returned with their connection flags cleared.
            return OppoRom().apply { connected = false }
        }

        if (brand.equals("lenovo", true) || brand.equals("zuk", true)) {
            return LenovoRom().apply { connected = false; bound = false }
        }

        if (brand.equals("nubia", true)) return Command(18)
        if (brand.equals("samsung", true)) return Command(19)

        // 2. 特征属性判定 (如华为/荣耀)
        val emui = getSystemProperty("ro.build.version.emui")
        val harmony = getSystemProperty("hw_sc.build.platform.version")
        // This check runs only after every brand check, so a device of another brand that still
        // reports an EMUI or Harmony property gets the first branch's adapter. Null and an empty
        // string both count as absent.
        if (!TextUtils.isEmpty(emui) || !TextUtils.isEmpty(harmony)) {
            return Command(16)
        }

        // 3. 兜底逻辑
        if (brand.equals("meizu", true) || brand.equals("mblu", true)) {
            return Command(17)
        }

        return null
    }

    /**
     * Volatile, so a value written on one thread is seen by readers on other threads.
     */
    @JvmField
    @Volatile
    var cachedKey: String? = null

    @JvmField
    @Volatile
    var cachedValue: String? = null

    @JvmField
    var titleFont: ExcelFont? = null

    @JvmField
    var titleConfig: ExcelConfig? = null

    @JvmField
    var headerFont: ExcelFont? = null

    @JvmField
    var headerConfig: ExcelConfig? = null

    @JvmField
    var cellFont: ExcelFont? = null

    // 导出 Excel 时数据单元格使用的格式
    @JvmField
    var cellConfig: ExcelConfig? = null

    @JvmStatic
    fun getSystemProperty(key: String): String? {
        // Any failure, including the class or method being unavailable, yields an empty string
        // instead of null. Callers treat both the same as an unset property.
        return try {
            val clazz = Class.forName("android.os.SystemProperties")
            val method = clazz.getDeclaredMethod("get", String::class.java)
            // SystemProperties.get 为静态方法，接收者传 null
            method.invoke(null, key) as String?
        } catch (t: Throwable) {
            ""
        }
    }

    /**
     * context 与 eventSink 均非空时，通过 ActivityErrorReporter 上报事件；异常只记录不抛出
     */
    @JvmStatic
    @Synchronized
    fun logToContext(
        context: Context?,
        eventKey: String?,
        payload: String?,
        eventSink: EventSink?
    ) {
        if (context == null || eventSink == null) return

        // This runs under the object's lock, which logEventSync also takes, so the two never
        // overlap. Failures are traced and never reach the caller.
        try {
            ActivityErrorReporter.report(
                context,
                eventSink.source.encode(eventKey),
                payload
            )
        } catch (t: Throwable) {
            ErrorTracer.logThrowable(t)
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
        eventSink.source.recordWithTag("biz", key, "$context: ${ConfigSource.stackTraceOf(
            th
        )}")
    }

    /**
     * 判断是否为简单数据类型
     */
    @JvmStatic
    fun isSimpleType(type: Class<*>): Boolean {
        // Primitives match through isPrimitive and their boxed forms through javaObjectType. Any
        // other class, including other Number subtypes, is not simple.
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
     * context 与 eventSink 均非空时，交由 AppHelper 处理事件
     */
    @JvmStatic
    @Synchronized
    fun logEventSync(
        context: Context?,
        eventKey: String?,
        payload: String?,
        eventSink: EventSink?
    ) {
        if (context == null || eventSink == null) return

        // Unlike logToContext, nothing is caught here, so exceptions from refreshData reach the
        // caller.
        AppHelper.refreshData(context, eventSink.source, eventKey, payload)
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
        // Example: 26 has bit1 set, so it gives 26 shr 2 = 6.0. 27 also gives 6, and with bit0 set
        // it returns 0.06. The shift keeps the sign, so negative codes give negative integers.
        val isDivisible = (code and 2) != 0

        if (isDivisible) {
            // 右移2位还原整数值
            value = (code shr 2).toDouble()
        } else {
            // 作为 double 的高 32 位还原
            val longValue = (code and 3.inv()).toLong() shl 32
            // Both flag bits are cleared before widening, so they end up as zero bits in the
            // double's mantissa.
            value = Double.fromBits(longValue)
        }
        if ((code and 1) != 0) {
            return value / 100.0
        }
        return value
    }

    @JvmStatic
    fun formatSigned(input: String): String {
        // Throws NumberFormatException for non-numeric input. Examples: "3.5" gives "+003.5000",
        // "-3.5" gives "-003.5000", and "1234.5" gives "+1234.5000". The decimal separator follows
        // the default locale.
        val value = input.toDouble()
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

    @JvmStatic
    fun exportExcel(
        beans: ArrayList<*>,
        outputPath: String,
        sheetIndex: Int,
        formatter: LogFormatter
    ) {
        // An empty list returns before the file is opened, so the file stays untouched.
        if (beans.isEmpty()) {
            return
        }
        var input: InputStream? = null
        var book: WritableWorkbook? = null
        try {
            val setting = WorkbookSettings()
            setting.encoding = "UTF-8"
            val targetFile = File(outputPath)
            // The workbook at outputPath is read and rewritten in place, so the file must already
            // exist. A missing file ends in the catch block.
            input = FileInputStream(targetFile)
            val wb = DateUtil.readWorkbook(input)
            book = DateUtil.createWorkbook(targetFile, wb)
            val sheet = book.getSheet(sheetIndex) as WritableSheet

            // 遍历并写入数据，从第二行开始
            for (rowIndex in beans.indices) {
                // Every element must be a LogEntry. Any other type throws and aborts the whole
                // export.
                val it: LogEntry = beans.get(rowIndex) as LogEntry

                val attrs: List<String?> = formatter.format(it)

                for (colIndex in attrs.indices) {
                    // Data starts at row 1, leaving row 0 for the sheet's existing content.
                    val cell = CellData(
                        colIndex,
                        rowIndex + 1,
                        attrs.get(colIndex),
                        cellConfig
                    )
                    sheet.addCell(cell)

                    // Width is the text length plus 8 for up to 4 characters, otherwise plus 5:
                    // "abc" gives 11 and "hello" gives 10. The width is reset on every row, so the
                    // last row decides the final width.
                    if (attrs.get(colIndex)!!.length <= 4) {
                        sheet.setColumnWidth(colIndex, attrs.get(colIndex)!!.length + 8)
                    } else {
                        sheet.setColumnWidth(colIndex, attrs.get(colIndex)!!.length + 5)
                    }
                }
                val config = sheet.getColumnConfig(rowIndex + 1)
                config.limit = 500
                config.autoFit = false
                config.locked = false
                config.alignment = 0
                config.hidden = false
                // Keeps the row count at least one past the last row written.
                sheet.rowCount = max(sheet.rowCount, (rowIndex + 1) + 1)
            }

            // 写入文件
            book.write()

            // 释放读取用的工作簿
            wb.currentSheet?.release()
            // Drops the read workbook's data before the optional GC, since it is no longer needed
            // once the output is written.
            wb.file.data = null
            if (!wb.settings.gcDisabled) {
                System.gc()
            }

            val successMessage = "导出Excel success file : $outputPath"
            // Both messages are logged only when debug or logging is enabled.
            if (ConfigHolder.isDebug() || ConfigHolder.isLogEnabled()) {
                Log.e("PrivacyOfficer", successMessage)
            }
            val pullMessage = "可执行  adb pull $outputPath"
            if (ConfigHolder.isDebug() || ConfigHolder.isLogEnabled()) {
                Log.e("PrivacyOfficer", pullMessage)
            }
        } catch (e: Exception) {
            if (ConfigHolder.isDebug() || ConfigHolder.isLogEnabled()) {
                Log.e("PrivacyOfficer", "导出Excel fail")
            }
            e.printStackTrace()
        } finally {
            // The written workbook is closed before its input stream. Close failures are only
            // printed, so both closes always run.
            if (book != null) {
                try {
                    book.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (input != null) {
                try {
                    input.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
