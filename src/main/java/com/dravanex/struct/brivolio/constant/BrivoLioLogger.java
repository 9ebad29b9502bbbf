/*
 * Single shared logger for the slim-scale module, tagged ModuleTag.SLIM; INSTANCE is built
 * eagerly, so getInstance never returns null.
 */
package com.dravanex.struct.brivolio.constant;

import com.dravanex.struct.blecenter.base.QNLogger;
import com.dravanex.struct.blecenter.constant.ModuleTag;

/**
 * 减重秤模块日志
 */
public final class BrivoLioLogger extends QNLogger {
    public static final BrivoLioLogger INSTANCE = new BrivoLioLogger();

    private BrivoLioLogger() {
        super(ModuleTag.SLIM);
    }

    public static BrivoLioLogger getInstance() {
        return INSTANCE;
    }
}
