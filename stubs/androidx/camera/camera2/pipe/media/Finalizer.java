// Stand-in for CameraX camera2-pipe's Finalizer (an AAR on Google's repository, not served):
// the release step for a value whose owner is done with it, the one member ClosingFinalizer
// implements.
package androidx.camera.camera2.pipe.media;

public interface Finalizer<T> {
    void finalize(T value);
}
