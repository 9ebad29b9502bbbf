/*
 * Common contract of the response enums; isSuccess and match compare codes only, so two results
 * from different enums count as equal when their codes coincide.
 */
package com.dravanex.struct.blecenter.exception;

/**
 * 库的统一结果; code 0 is the only success.
 */
public interface LibResponse {
    int getCode();

    String getDescription();

    default boolean isSuccess() {
        return getCode() == LibCommonResponse.SUCCESS.getCode();
    }

    default boolean match(LibResponse other) {
        return other != null && other.getCode() == getCode();
    }
}
