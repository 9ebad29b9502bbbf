package androidx.camera.camera2.impl;

import t6.a_2;

/**
 * Produces one value from the zoom control: kind 0 calls a, and any other kind calls b.
 */
public final class ZoomControlSupplier implements a_2 {
    // Selects which value invoke() produces.
    public final int kind;
    public final ZoomControl zoomControl;

    public ZoomControlSupplier(ZoomControl zoomControl, int kind) {
        this.kind = kind;
        this.zoomControl = zoomControl;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ZoomControl.a(this.zoomControl);
            default:
                return ZoomControl.b(this.zoomControl);
        }
    }
}
