package androidx.camera.camera2.impl;

import t6.a_2;

/**
 * Produces one value from the request control on each invoke(). Kind 0 calls c, kind 1 calls a and
 * any other value calls b, so the numbers do not follow the method letters.
 */
public final class UseCaseRequestControlSupplier implements a_2 {
    // Selects which value invoke() produces.
    public final int kind;
    public final UseCaseCameraRequestControlImpl requestControl;

    public UseCaseRequestControlSupplier(UseCaseCameraRequestControlImpl requestControl, int kind) {
        this.kind = kind;
        this.requestControl = requestControl;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return UseCaseCameraRequestControlImpl.c(this.requestControl);
            case 1:
                return UseCaseCameraRequestControlImpl.a(this.requestControl);
            default:
                return UseCaseCameraRequestControlImpl.b(this.requestControl);
        }
    }
}
