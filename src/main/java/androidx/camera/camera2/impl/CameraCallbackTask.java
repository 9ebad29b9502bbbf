package androidx.camera.camera2.impl;

import androidx.camera.camera2.pipe.core.AndroidThreads;
import androidx.camera.core.impl.CameraCaptureCallback;
import androidx.camera.video.internal.audio.BufferedAudioStream;
import androidx.core.content.res.ResourcesCompat;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;

import com.example.qn_sdk.QnSdkPlugin;
import com.llfbandit.record.record.stream.RecorderStateStreamHandler;

import e6.i;

import f6.a0_2;

import io.flutter.plugin.common.EventChannel;

/**
 * Runnable that defers one call on a captured target and integer, chosen by kind. Each kind casts
 * target to a different type, so target and kind must match or run() throws ClassCastException.
 */
public final class CameraCallbackTask implements Runnable {
    // Selects which deferred call run() makes.
    public final int kind;
    public final int taskId;
    public final Object target;

    /**
     * Shorthand for kind 1, where target is the Runnable passed with taskId to AndroidThreads.a.
     */
    public CameraCallbackTask(int taskId, Runnable runnable) {
        this.kind = 1;
        this.taskId = taskId;
        this.target = runnable;
    }

    public CameraCallbackTask(Object target, int taskId, int kind) {
        this.kind = kind;
        this.target = target;
        this.taskId = taskId;
    }

    @Override
    public final void run() {
        // Every kind above 5 falls through to the recorder handler.
        switch (this.kind) {
            case 0:
                CameraCallbackMap.b((CameraCaptureCallback) this.target, this.taskId);
                return;
            case 1:
                AndroidThreads.a(this.taskId, (Runnable) this.target);
                return;
            case 2:
                BufferedAudioStream.d((BufferedAudioStream) this.target, this.taskId);
                return;
            case 3:
                ResourcesCompat.FontCallback.b((ResourcesCompat.FontCallback) this.target, this.taskId);
                return;
            case 4:
                AudioRendererEventListener.EventDispatcher.k((AudioRendererEventListener.EventDispatcher) this.target, this.taskId);
                return;
            case 5:
                // With no scan sink attached, the failure is dropped silently. Here taskId carries
                // the error code sent to the listener.
                EventChannel.EventSink sink = ((QnSdkPlugin) this.target).scanEventSink;
                if (sink != null) {
                    i[] pairs = new i[2];
                    pairs[0] = new i("type", "scanFailed");
                    Integer errorCode = this.taskId;
                    pairs[1] = new i("errorCode", errorCode);
                    sink.success(a0_2.r(pairs));
                }
                return;
            default:
                RecorderStateStreamHandler.a((RecorderStateStreamHandler) this.target, this.taskId);
                return;
        }
    }
}
