package com.dravanex.common;

/**
 * Takes one result value (the height-scale service hands its Boolean results to a
 * ResultDispatcher through it).
 */
public interface Callback {
    void accept(Object value);
}
