package com.dravanex.qnble.constant;

/**
 * A scale user's gender.
 */
public enum Gender {
    MALE,
    FEMALE
}
