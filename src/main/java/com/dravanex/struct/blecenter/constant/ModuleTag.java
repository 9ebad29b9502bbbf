/*
 * Names the module a log line belongs to; Task falls back to CENTER when none is set.
 */
package com.dravanex.struct.blecenter.constant;

/**
 * 日志所属模块
 */
public enum ModuleTag {
    CENTER("CENTER"),
    WRIST("WRIST"),
    SLIM("SLIM");

    public final String tag;

    ModuleTag(String tag) {
        this.tag = tag;
    }
}
