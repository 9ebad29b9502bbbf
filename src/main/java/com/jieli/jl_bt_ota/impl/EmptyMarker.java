package com.jieli.jl_bt_ota.impl;

/**
 * Declares no members and only tags the types that implement it.
 */
public interface EmptyMarker {
}
