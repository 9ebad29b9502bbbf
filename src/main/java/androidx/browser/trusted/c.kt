/*
 * Defers one of thirty calls behind a single Runnable: kind picks the case, and run casts target
 * and argument to that case's types before forwarding them to a static helper. Kinds 0 to 27 only
 * forward. Kind 28 runs a task and then always calls back. Every other kind logs a login heartbeat
 * and records any exception instead of throwing it. A wrong type for the kind fails with a
 * ClassCastException only when run is called.
 */
package androidx.browser.trusted

import android.content.Context
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.hardware.camera2.CameraCaptureSession
import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.media.metrics.TrackChangeEvent
import android.net.Uri
import android.os.Bundle
import android.view.Surface
import androidx.camera.camera2.adapter.CameraStateAdapter
import androidx.camera.camera2.adapter.CameraUseCaseAdapter
import androidx.camera.camera2.impl.CameraCallbackMap
import androidx.camera.camera2.impl.ComboRequestListener
import androidx.camera.camera2.impl.MeteringRepeating
import androidx.camera.camera2.impl.UseCaseThreads
import androidx.camera.camera2.pipe.Request
import androidx.camera.camera2.pipe.config.ThreadConfigModule
import androidx.camera.core.CameraState
import androidx.camera.core.SessionConfig
import androidx.camera.core.SurfaceOutput
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.featuregroup.impl.ResolvedFeatureGroup
import androidx.camera.core.impl.utils.Threads
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.camera.lifecycle.LifecycleCamera
import androidx.camera.video.internal.BufferProvider
import androidx.camera.video.internal.audio.AudioSource
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.content.res.ResourcesCompat
import androidx.core.util.Consumer
import androidx.lifecycle.DispatchQueue
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.audio.AudioManagerCompat
import androidx.media3.common.util.ConditionVariable
import androidx.media3.exoplayer.analytics.MediaMetricsListener
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import androidx.profileinstaller.ProfileInstallerInitializer
import androidx.window.embedding.ExtensionEmbeddingBackend
import androidx.window.layout.WindowLayoutInfo
import androidx.window.layout.adapter.sidecar.SidecarWindowBackend
import fensatix.FensaTix
import com.facebook.internal.j1
import com.facebook.internal.k1
import com.facebook.login.g0_2
import com.google.common.util.concurrent.ListenableFuture
import java.util.ArrayList
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.s_2

/** Runs one of several deferred calls, selected by [kind]. */
class c(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
) : Runnable {

    override fun run() {
        // Dispatch depends only on kind, so the same pair of objects reaches a different helper if
        // kind changes; kind is fixed at construction.
        when (this.kind) {
            0 -> {
                val callback = this.target as TrustedWebActivityServiceConnectionPool
                val target = this.argument as Uri
                val it = callback
                TrustedWebActivityServiceConnectionPool.a(it, target)
            }
            1 -> {
                // The cast checks only that target is a Consumer; the CameraState type argument is
                // erased, so a consumer of another type is not caught here.
                val callback = this.target as Consumer<CameraState>
                val target = this.argument as CameraState
                val it = callback
                CameraStateAdapter.a(it, target)
            }
            2 -> {
                // The capture session is the argument here, not the target, and both go to the
                // helper in that order.
                val pipe = this.target as CameraUseCaseAdapter.CaptureCallbackContainer
                val config = this.argument as CameraCaptureSession
                CameraCallbackMap.n(
                    pipe,
                    config
                )
            }
            3 -> {
                // Both casts are inline, so the listener and the request reach
                // ComboRequestListener.d without local names.
                ComboRequestListener.d(
                    this.target as Request.Listener,
                    this.argument as Request
                )
            }
            4 -> {
                // Kinds 4 and 24 both take a SurfaceTexture argument but pair it with different
                // targets and helpers.
                val drag = this.target as Surface
                val tracker = this.argument as SurfaceTexture
                val query = drag
                MeteringRepeating.b(
                    query,
                    tracker
                )
            }
            5 -> {
                val camera = this.target as UseCaseThreads
                val state = this.argument as Runnable
                val config = camera
                // Kinds 5, 7 and 16 each pass a Runnable as one of the two objects, but in
                // different positions: argument in 5 and 16, target in 7.
                UseCaseThreads.a(
                    config,
                    state
                )
            }
            6 -> {
                // Target and argument are both cast to s_2 and passed in that order, so swapping
                // them at construction swaps them in the call.
                ThreadConfigModule.e(
                    this.target as s_2,
                    this.argument as s_2
                )
            }
            7 -> {
                // A CountDownLatch argument is forwarded together with the Runnable target to
                // Threads.a.
                Threads.a(
                    this.target as Runnable,
                    this.argument as CountDownLatch
                )
            }
            8 -> {
                // Kinds 8 and 9 share a DualSurfaceProcessor target and differ only by argument
                // type: a SurfaceRequest goes to g, a SurfaceOutput to f.
                val o = this.target as DualSurfaceProcessor
                val config = this.argument as SurfaceRequest
                val surfaceRequest = config
                DualSurfaceProcessor.g(
                    o,
                    surfaceRequest
                )
            }
            9 -> {
                val o = this.target as DualSurfaceProcessor
                val file = this.argument as SurfaceOutput
                val settings = file
                DualSurfaceProcessor.f(
                    o,
                    settings
                )
            }
            10 -> {
                // The target here is a ResolvedFeatureGroup, not a LifecycleCamera, even though
                // the helper belongs to LifecycleCamera.
                LifecycleCamera.a(
                    this.target as ResolvedFeatureGroup,
                    this.argument as SessionConfig
                )
            }
            11 -> {
                // Kinds 11 to 14 all call AudioSource helpers; the target is an AudioSource in 11,
                // 13 and 14 but an AudioSourceCallback in 12.
                AudioSource.d(
                    this.target as AudioSource,
                    this.argument as BufferProvider
                )
            }
            12 -> {
                // The Throwable is passed on as a value to AudioSource.c, not thrown by this
                // runnable.
                AudioSource.c(
                    this.target as AudioSource.AudioSourceCallback,
                    this.argument as Throwable
                )
            }
            13 -> {
                val base = this.target as AudioSource
                // The completer's result type is erased, so only the Completer class itself is
                // checked.
                val obj = this.argument as CallbackToFutureAdapter.Completer<*>
                AudioSource.f(base, obj)
            }
            14 -> {
                // Same AudioSource and AudioSourceCallback types as kinds 11 and 12, but sent to
                // helper i.
                val it = this.target as AudioSource
                val destination = this.argument as AudioSource.AudioSourceCallback
                val configuration = it
                AudioSource.i(configuration, destination)
            }
            15 -> {
                // Typeface argument and font callback are forwarded unchanged to the static
                // FontCallback helper.
                val callback = this.target as ResourcesCompat.FontCallback
                val typeface = this.argument as Typeface
                val fontCallback = callback
                ResourcesCompat.FontCallback.a(
                    fontCallback,
                    typeface
                )
            }
            16 -> {
                val drag = this.target as DispatchQueue
                val bundle = this.argument as Runnable
                val query = drag
                DispatchQueue.a(
                    query,
                    bundle
                )
            }
            17 -> {
                // Only the ListenableFuture interface is checked; its value type is erased.
                val helper = this.target as SimpleBasePlayer
                val tracker = this.argument as ListenableFuture<*>
                val query = helper
                SimpleBasePlayer.d(
                    query,
                    tracker
                )
            }
            18 -> {
                // A Context target with a ConditionVariable argument, both forwarded in that
                // order.
                AudioManagerCompat.a(
                    this.target as Context,
                    this.argument as ConditionVariable
                )
            }
            19 -> {
                // Kinds 19 to 23 share a MediaMetricsListener target; each platform metrics event
                // type selects its own helper: track change d, network c, playback error a,
                // playback metrics b, playback state e.
                val folder = this.target as MediaMetricsListener
                val rect = this.argument as TrackChangeEvent
                val rect2 = folder
                MediaMetricsListener.d(
                    rect2,
                    rect
                )
            }
            20 -> {
                val folder = this.target as MediaMetricsListener
                val event = this.argument as NetworkEvent
                val listener = folder
                MediaMetricsListener.c(
                    listener,
                    event
                )
            }
            21 -> {
                val target = this.target as MediaMetricsListener
                val bundle = this.argument as PlaybackErrorEvent
                val query = target
                MediaMetricsListener.a(
                    query,
                    bundle
                )
            }
            22 -> {
                val it = this.target as MediaMetricsListener
                val drag = this.argument as PlaybackMetrics
                val tracker = it
                MediaMetricsListener.b(
                    tracker,
                    drag
                )
            }
            23 -> {
                val it = this.target as MediaMetricsListener
                val stateEvent = this.argument as PlaybackStateEvent
                val listener = it
                MediaMetricsListener.e(
                    listener,
                    stateEvent
                )
            }
            24 -> {
                val drag = this.target as SphericalGLSurfaceView
                val tracker = this.argument as SurfaceTexture
                val query = drag
                SphericalGLSurfaceView.b(
                    query,
                    tracker
                )
            }
            25 -> {
                // The initializer is passed back to its own static helper along with the Context
                // argument.
                ProfileInstallerInitializer.a(
                    this.target as ProfileInstallerInitializer,
                    this.argument as Context
                )
            }
            26 -> {
                val wrapper = this.target as ExtensionEmbeddingBackend.SplitListenerWrapper
                // The list is checked only as an ArrayList; its element type is erased.
                val action = this.argument as ArrayList<*>
                ExtensionEmbeddingBackend.SplitListenerWrapper.a(
                    wrapper,
                    action
                )
            }
            27 -> {
                // Window layout info is forwarded with the callback wrapper that belongs to
                // SidecarWindowBackend.
                val target = this.target as SidecarWindowBackend.WindowLayoutChangeCallbackWrapper
                val info = this.argument as WindowLayoutInfo
                val wrapper = target
                SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a(
                    wrapper,
                    info
                )
            }
            28 -> {
                // Field a of the j1 target is read as the task to run.
                val node = this.target as j1
                val window = this.argument as k1
                val it = node
                try {
                    val webContent = it.a
                    webContent.run()
                } finally {
                    // window.a(it) runs whether or not the task throws; an exception from the task
                    // still leaves run after this call.
                    window.a(it)
                }
            }
            else -> {
                // Any kind above 28 or below 0 lands here.
                val testFixtures = this.target as g0_2
                val invalidator = this.argument as Bundle
                val it = testFixtures
                // While FensaTix reports this class as crashed, this kind does nothing.
                if (FensaTix.isReported(
                        g0_2::class.java
                    )
                ) {
                    return
                }
                try {
                    // Passes the Bundle together with the event name fb_mobile_login_heartbeat to
                    // it.b.a.
                    it.b.a(
                        invalidator,
                        "fb_mobile_login_heartbeat"
                    )
                    return
                } catch (throwable: Throwable) {
                    // A failure is recorded against g0_2 rather than rethrown, and once reported,
                    // later runs of this kind return early at the check above.
                    FensaTix.recordCrash(
                        throwable,
                        g0_2::class.java
                    )
                    return
                }
            }
        }
    }
}
