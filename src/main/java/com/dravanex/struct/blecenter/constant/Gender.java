/*
 * Sex setting exposed as a two-member enum, MALE or FEMALE.
 */
package com.dravanex.struct.blecenter.constant;

/**
 * 性别
 */
public enum Gender {
    MALE,
    FEMALE
}
