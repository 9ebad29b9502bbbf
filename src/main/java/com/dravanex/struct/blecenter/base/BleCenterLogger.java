package com.dravanex.struct.blecenter.base;

import com.dravanex.struct.blecenter.abstraction.LibLogListener;
import com.dravanex.struct.blecenter.constant.LogLevel;
import com.dravanex.struct.blecenter.constant.ModuleTag;
import com.dravanex.struct.blecenter.opera.BleOperator;

/**
 * 非协议相关的基本通信日志
 */
public final class BleCenterLogger {
    public static void log(
            LogLevel logLevel,
            ModuleTag moduleTag,
            String... msgs
    ) {
        final String nowFormatTimestamp = QNLogger.getNowFormatTimestamp();
        final String levelStr = logLevel.getDescription();
        final String moduleTagStr = moduleTag.tag;
        final StringBuilder sb = new StringBuilder();
        // With no messages the content is empty, but the line still ends with the space that joins
        // it after the module tag.
        if (msgs.length > 0) {
            sb.append(msgs[0]);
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
        // Listeners are looked up on every call, so one set or cleared later applies to the next
        // line, and a null listener simply skips delivery.
        final LibLogListener libLogListener = BleOperator.getLibLogListener();
        if (null != libLogListener) libLogListener.onLog(realMsg);
        if (moduleTag == ModuleTag.WRIST || moduleTag == ModuleTag.CENTER) {
            final LibLogListener wristLogListener = BleOperator.getWristLogListener();
            if (null != wristLogListener) wristLogListener.onLog(realMsg);
        }
    }

    public static void logD(ModuleTag moduleTag, String... msgs) {
        log(LogLevel.D, moduleTag, msgs);
    }

    public static void logE(ModuleTag moduleTag, String... msgs) {
        log(LogLevel.E, moduleTag, msgs);
    }

    public static void logI(ModuleTag moduleTag, String... msgs) {
        log(LogLevel.I, moduleTag, msgs);
    }

    /**
     * The flag is read at call time, so QNLogger.setInteriorLogEnable affects later calls at once.
     */
    public static void logInteriorD(ModuleTag moduleTag, String... msgs) {
        if (QNLogger.INTERIOR_LOG_ENABLE) logD(moduleTag, msgs);
    }

    public static void logInteriorE(ModuleTag moduleTag, String... msgs) {
        if (QNLogger.INTERIOR_LOG_ENABLE) logE(moduleTag, msgs);
    }

    public static void logInteriorI(ModuleTag moduleTag, String... msgs) {
        if (QNLogger.INTERIOR_LOG_ENABLE) logI(moduleTag, msgs);
    }

    public BleCenterLogger() {
        throw null;
    }
}
