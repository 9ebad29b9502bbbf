package androidx.camera.camera2.impl;

import androidx.camera.camera2.pipe.FrameMetadata;
import androidx.camera.camera2.pipe.Request;
import androidx.camera.camera2.pipe.RequestFailure;
import androidx.camera.camera2.pipe.RequestMetadata;
import androidx.camera.camera2.pipe.UnsafeWrapper;

/**
 * Defers one listener call. Kind 0 needs unsafeWrapper to be a RequestFailure and any other kind
 * needs a FrameMetadata, or the cast throws ClassCastException.
 */
public final class RequestEventRunnable implements Runnable {
    // Selects which listener event run() forwards.
    public final int kind;
    public final Request.Listener listener;
    public final RequestMetadata metadata;
    public final long timestamp;
    public final UnsafeWrapper unsafeWrapper;

    public RequestEventRunnable(Request.Listener listener, RequestMetadata metadata, long timestamp, UnsafeWrapper wrapper, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.metadata = metadata;
        this.timestamp = timestamp;
        this.unsafeWrapper = wrapper;
    }

    @Override
    public final void run() {
        // Only kind 0 is special; every other value takes the frame metadata path.
        switch (this.kind) {
            case 0:
                ComboRequestListener.i(this.listener, this.metadata, this.timestamp, (RequestFailure)this.unsafeWrapper);
                break;
            default:
                ComboRequestListener.g(this.listener, this.metadata, this.timestamp, (FrameMetadata)this.unsafeWrapper);
        }
    }
}
