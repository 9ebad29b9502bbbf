package androidx.camera.camera2.impl;

import t6.a_2;

/**
 * Produces one value from the camera on each invoke(). Kind 0 calls a, kind 1 calls c, and any
 * other value calls b.
 */
public final class UseCaseCameraSupplier implements a_2 {
    // Selects which value invoke() produces.
    public final int kind;
    public final UseCaseCameraImpl useCaseCamera;

    public UseCaseCameraSupplier(UseCaseCameraImpl useCaseCamera, int kind) {
        this.kind = kind;
        this.useCaseCamera = useCaseCamera;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return UseCaseCameraImpl.a(this.useCaseCamera);
            case 1:
                return UseCaseCameraImpl.c(this.useCaseCamera);
            default:
                return UseCaseCameraImpl.b(this.useCaseCamera);
        }
    }
}
