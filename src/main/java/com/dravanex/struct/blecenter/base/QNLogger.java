/*
 * Base for per-module loggers: each subclass instance holds a module tag and formats lines as
 * timestamp, level, QN-BLE, module tag and the space-joined messages. The lines go to
 * BleOperator's listeners. The static INTERIOR_LOG_ENABLE switch is shared by every instance and
 * by BleCenterLogger, and it gates the logInterior variants.
 */
package com.dravanex.struct.blecenter.base;

import com.dravanex.struct.blecenter.abstraction.LibLogListener;
import com.dravanex.struct.blecenter.constant.LogLevel;
import com.dravanex.struct.blecenter.constant.ModuleTag;
import com.dravanex.struct.blecenter.opera.BleOperator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class QNLogger {
    // 是否打印内部日志
    public static boolean INTERIOR_LOG_ENABLE = true;

    // 落于自己模块的日志信息
    public ModuleTag moduleTag;

    public QNLogger(ModuleTag moduleTag) {
        this.moduleTag = moduleTag;
    }

    public static String getNowFormatTimestamp() {
        final Date date = new Date();
        // A new SimpleDateFormat is made on each call, so no formatter instance is shared between
        // threads.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
        // The four trailing spaces plus the joining space leave five spaces between the timestamp
        // and the level text.
        return sdf.format(date) + "    ";
    }

    public static void setInteriorLogEnable(boolean enable) {
        INTERIOR_LOG_ENABLE = enable;
    }

    public final void log(LogLevel logLevel, String... msgs) {
        final String nowFormatTimestamp = getNowFormatTimestamp();
        final String levelStr = logLevel.getDescription();
        // The tag is dereferenced here, so a null tag passed to the constructor fails only when a
        // line is logged.
        final String moduleTagStr = moduleTag.tag;
        final StringBuilder sb = new StringBuilder();
        if (msgs.length > 0) {
            sb.append(msgs[0]);
            // For example, msgs {"scan", "ok"} gives the content "scan ok", and an empty array
            // gives empty content.
            for (int i = 1; i < msgs.length; i++) {
                sb.append(" ").append(msgs[i]);
            }
        }
        final String msg = sb.toString();
        // 时间 级别 标签 模块 内容，以空格连接
        final String[] parts = {nowFormatTimestamp, levelStr, "QN-BLE", moduleTagStr, msg};
        final StringBuilder realSb = new StringBuilder();
        realSb.append(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            realSb.append(" ").append(parts[i]);
        }
        final String realMsg = realSb.toString();
        final LibLogListener libLogListener = BleOperator.getLibLogListener();
        if (null != libLogListener) libLogListener.onLog(realMsg);
        // Only WRIST and CENTER lines are copied to the wrist listener, and other modules reach
        // the library listener alone.
        if (moduleTag == ModuleTag.WRIST || moduleTag == ModuleTag.CENTER) {
            final LibLogListener wristLogListener = BleOperator.getWristLogListener();
            if (null != wristLogListener) wristLogListener.onLog(realMsg);
        }
    }

    public void logD(String... msgs) {
        log(LogLevel.D, msgs);
    }

    public void logE(String... msgs) {
        log(LogLevel.E, msgs);
    }

    public void logI(String... msgs) {
        log(LogLevel.I, msgs);
    }

    public void logInteriorD(String... msgs) {
        if (INTERIOR_LOG_ENABLE) logD(msgs);
    }

    public void logInteriorE(String... msgs) {
        if (INTERIOR_LOG_ENABLE) logE(msgs);
    }

    public void logInteriorI(String... msgs) {
        if (INTERIOR_LOG_ENABLE) logI(msgs);
    }
}
