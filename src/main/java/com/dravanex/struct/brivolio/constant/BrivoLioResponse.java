/*
 * Four failure outcomes for scale operations, each with a fixed numeric code from 16001 to 16004
 * and a short text, exposed through the LibResponse getters.
 */
package com.dravanex.struct.brivolio.constant;

import com.dravanex.struct.blecenter.exception.LibResponse;

public enum BrivoLioResponse implements LibResponse {

    SET_SCALE_FEATURE_CONFIG_FAIL(16001,"Set scale feature config fail"),
    SET_SLIM_WEIGHT_CONFIG_FAIL(16002,"Set slim weight config fail"),
    SEND_RECENT_MEASURE_DATA_FAIL(16003,"Send recent measure data fail"),
    RESET_FAIL(16004,"Reset fail");

    public final int code;
    public final String description;

    BrivoLioResponse(int code, String description) {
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
     * Builds a JSON-shaped string by concatenation; for example, RESET_FAIL gives
     * {"BrivoLioResponse": {"code":16004, "description": "Reset fail"}}.
     */
    @Override
    public String toString() {
        return "{" +
                "\"BrivoLioResponse\": {" +
                "\"code\":" + code +
                ", \"description\": \"" + description + '\"' +
                "}}";
    }
}
