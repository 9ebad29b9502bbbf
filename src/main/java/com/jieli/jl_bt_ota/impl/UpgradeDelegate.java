/*
 * Holds a reference to an upgrade session behind the EmptyMarker type.
 */
package com.jieli.jl_bt_ota.impl;

public final class UpgradeDelegate implements EmptyMarker {
    public final UpgradeSession session;

    public UpgradeDelegate(UpgradeSession session) {
        this.session = session;
    }
}
