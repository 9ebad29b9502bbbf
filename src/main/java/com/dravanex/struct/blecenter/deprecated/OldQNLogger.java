/*
 * Static forwarding for old call sites: both methods pass their varargs unchanged to
 * BleCenterLogger, so every message logged here is attributed to the CENTER module whatever its
 * source, and the private constructor blocks instances.
 */
package com.dravanex.struct.blecenter.deprecated;

import com.dravanex.struct.blecenter.base.BleCenterLogger;
import com.dravanex.struct.blecenter.constant.ModuleTag;

/**
 * 旧日志入口, now written through BleCenterLogger under the CENTER tag.
 */
@Deprecated
public final class OldQNLogger {

    public static void logD(String... msgs) {
        BleCenterLogger.logD(ModuleTag.CENTER, msgs);
    }

    public static void logE(String... msgs) {
        BleCenterLogger.logE(ModuleTag.CENTER, msgs);
    }

    private OldQNLogger() {
    }
}
