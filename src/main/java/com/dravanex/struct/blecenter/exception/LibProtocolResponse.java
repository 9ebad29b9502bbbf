/*
 * Protocol-level results in the 4000 range, with a single entry for a failed unit change.
 */
package com.dravanex.struct.blecenter.exception;

public enum LibProtocolResponse implements LibResponse {
    SET_UNIT_FAIL(4001, "Set unit fail");

    public final int code;
    public final String description;

    LibProtocolResponse(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Yields {"LibProtocolResponse": {"code":4001, "description": "Set unit fail"}}.
     */
    @Override
    public String toString() {
        return "{" +
                "\"LibProtocolResponse\": {" +
                "\"code\":" + code +
                ", \"description\": \"" + description + '\"' +
                "}}";
    }
}
