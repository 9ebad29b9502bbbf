/*
 * User-management results in the 5000 range: failing to register, visit, delete or update a user,
 * to identify a user by weight, or to set pregnancy details.
 */
package com.dravanex.struct.blecenter.exception;

public enum LibUserResponse implements LibResponse {
    REGISTER_USER_FAIL(5001, "Register user fail"),
    VISIT_USER_FAIL(5002, "Visit user fail"),
    DELETE_USER_FAIL(5003, "Delete user fail"),
    UPDATE_USERINFO_FAIL(5004, "Update user info fail"),
    IDENTIFY_USER_WEIGHT_FAIL(5005, "Identify user weight fail"),
    SET_PREGNANT_USER_DETAIL_INFO_FAIL(5006, "Set pregnant user detail info fail");

    public final int code;
    public final String description;

    LibUserResponse(int code, String description) {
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
     * Yields e.g. {"LibUserResponse": {"code":5001, "description": "Register user fail"}}.
     */
    @Override
    public String toString() {
        return "{" +
                "\"LibUserResponse\": {" +
                "\"code\":" + code +
                ", \"description\": \"" + description + '\"' +
                "}}";
    }
}
