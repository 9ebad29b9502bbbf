/*
 * Log levels, each carrying the one-letter label that Task.appendTaskLog writes into an entry.
 */
package com.dravanex.struct.blecenter.constant;

/**
 * 日志级别
 */
public enum LogLevel {
    D("D"),
    E("E"),
    I("I");

    public final String description;

    LogLevel(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
