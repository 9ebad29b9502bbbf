/*
 * Unchecked exception with a fixed message, so callers need not declare it.
 */
package com.dravanex.struct.blecenter.exception;

/**
 * 参数类型不匹配
 */
public class ParamTypeNotMatchException extends RuntimeException {
    public ParamTypeNotMatchException() {
        super("Param type not match");
    }
}
