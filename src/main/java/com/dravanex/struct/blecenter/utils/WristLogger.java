/*
 * Single shared logger for the wristband module, tagged ModuleTag.WRIST; getInstance returns the
 * same eagerly built instance as the public field.
 */
package com.dravanex.struct.blecenter.utils;

import com.dravanex.struct.blecenter.base.QNLogger;
import com.dravanex.struct.blecenter.constant.ModuleTag;

/**
 * 手环模块日志
 */
public final class WristLogger extends QNLogger {
    public static final WristLogger INSTANCE = new WristLogger();

    private WristLogger() {
        super(ModuleTag.WRIST);
    }

    public static WristLogger getInstance() {
        return INSTANCE;
    }
}
