/*
 * Runs one of fifteen forwarding calls chosen by `kind`, using four untyped arguments held from
 * construction. Each case casts those arguments to the types its target needs, so the meaning of
 * `first` to `fourth` depends entirely on `kind`. Kinds 0 to 13 each pass the four values to one
 * static helper on a camera, image capture, surface processor, preload, Firebase core or WebView
 * client class. Any other value runs an inline event-prediction path that builds features, runs a
 * model and caches the result. Nothing is checked at construction, so a mismatch between `kind`
 * and the arguments only surfaces when `run()` executes.
 */
package androidx.camera.camera2.impl

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import androidx.camera.camera2.adapter.CameraUseCaseAdapter
import androidx.camera.camera2.adapter.CaptureResultAdapter
import androidx.camera.camera2.pipe.RequestMetadata
import androidx.camera.core.DynamicRange
import androidx.camera.core.ImageCapture
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.CameraCaptureFailure
import androidx.camera.core.processing.DefaultSurfaceProcessor
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.preload.BasePreloadManager
import androidx.media3.exoplayer.source.preload.PreloadException
import androidx.webkit.WebResourceErrorCompat

import fensatix.FensaTix

import com.facebook.FacebookSdk
import com.facebook.internal.b1
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.base.Predicate

import eventprediction.ButtonClickListener
import eventprediction.PredictionCache
import eventprediction.PredictionHelper

import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi

import java.util.Locale
import java.util.concurrent.Executor

import ml.ModelRunner
import ml.ModelTask

import org.json.JSONObject

/**
 * The four argument fields are plain positional slots with no fixed type. `run()` reinterprets
 * them for each `kind`, so a caller must match the argument order exactly to the case it selects.
 */
class MultiDispatchRunnable(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val kind: Int
) : Runnable {
    /**
     * A non-null cast such as `as CameraCaptureSession` throws NullPointerException when its field
     * is null. Only the casts marked `?` let null through to the target.
     */
    override fun run() {
        when (kind) {
            // Kinds 0 and 2 share the `CaptureCallbackContainer`, session and request shape. Kind
            // 0 accepts a null `TotalCaptureResult` as the fourth argument, while kind 2 requires
            // a non-null `CaptureFailure`.
            0 -> CameraCallbackMap.l(
                first as CameraUseCaseAdapter.CaptureCallbackContainer,
                second as CameraCaptureSession,
                third as CaptureRequest,
                fourth as TotalCaptureResult?
            )

            // Kinds 1 and 3 pair a `CameraCaptureCallback` with `RequestMetadata`. They differ
            // only in whether the fourth value is a `CaptureResultAdapter` or a
            // `CameraCaptureFailure`.
            1 -> CameraCallbackMap.d(
                first as CameraCaptureCallback,
                second as CameraCallbackMap,
                third as RequestMetadata,
                fourth as CaptureResultAdapter
            )

            2 -> CameraCallbackMap.e(
                first as CameraUseCaseAdapter.CaptureCallbackContainer,
                second as CameraCaptureSession,
                third as CaptureRequest,
                fourth as CaptureFailure
            )

            3 -> CameraCallbackMap.f(
                first as CameraCaptureCallback,
                second as CameraCallbackMap,
                third as RequestMetadata,
                fourth as CameraCaptureFailure
            )

            4 -> ImageCapture.f(
                first as ImageCapture,
                second as ImageCapture.OutputFileOptions,
                third as Executor,
                fourth as ImageCapture.OnImageSavedCallback
            )

            // Kinds 5 and 6 take the same four argument types and differ only in the target
            // processor class.
            5 -> DefaultSurfaceProcessor.d(
                first as DefaultSurfaceProcessor,
                second as DynamicRange,
                third as Map<*, *>,
                fourth as CallbackToFutureAdapter.Completer<*>
            )

            6 -> DualSurfaceProcessor.h(
                first as DualSurfaceProcessor,
                second as DynamicRange,
                third as Map<*, *>,
                fourth as CallbackToFutureAdapter.Completer<*>
            )

            // Kinds 7 and 8 differ only in whether the second argument is a `MediaItem` or a
            // `MediaSource`.
            7 -> BasePreloadManager.i(
                first as BasePreloadManager<*>,
                second as MediaItem,
                third as Predicate<*>,
                fourth as PreloadException
            )

            8 -> BasePreloadManager.j(
                first as BasePreloadManager<*>,
                second as MediaSource,
                third as Predicate<*>,
                fourth as PreloadException
            )

            9 -> FlutterFirebaseCorePlugin.k(
                first as FlutterFirebaseCorePlugin,
                second as GeneratedAndroidFirebaseCore.CoreFirebaseOptions,
                third as String,
                fourth as TaskCompletionSource<*>
            )

            // In kinds 10 and 11 every cast is nullable, including the receiver, so null values
            // reach `g` and `k` unchanged.
            10 -> WebViewClientProxyApi.WebViewClientCompatImpl.g(
                first as WebViewClientProxyApi.WebViewClientCompatImpl?,
                second as WebView?,
                third as WebResourceRequest?,
                fourth as WebResourceErrorCompat?
            )

            11 -> WebViewClientProxyApi.WebViewClientCompatImpl.k(
                first as WebViewClientProxyApi.WebViewClientCompatImpl?,
                second as WebView?,
                third as WebResourceRequest?,
                fourth as WebResourceResponse?
            )

            // In kinds 12 and 13 only the receiver must be non-null, while the view, request and
            // error or response may be null.
            12 -> WebViewClientProxyApi.WebViewClientImpl.d(
                first as WebViewClientProxyApi.WebViewClientImpl,
                second as WebView?,
                third as WebResourceRequest?,
                fourth as WebResourceError?
            )

            13 -> WebViewClientProxyApi.WebViewClientImpl.e(
                first as WebViewClientProxyApi.WebViewClientImpl,
                second as WebView?,
                third as WebResourceRequest?,
                fourth as WebResourceResponse?
            )

            else -> {
                // This path is taken for any `kind` outside 0 to 13, including negative values.
                // These four casts run outside both try blocks and before the reported check, so a
                // wrong argument type throws out of `run()` instead of being recorded.
                val productIDs = first as JSONObject
                val buttonText = second as String
                // Only `screenName` is read from the listener.
                val eventID = third as ButtonClickListener
                val touchEventViewName = fourth as String
                // Once FensaTix has reported ButtonClickListener, this path does nothing at
                // all.
                if (FensaTix.isReported(ButtonClickListener::class.java)) {
                    return
                }
                try {
                    // The inner catch drops every Exception without recording it. Only Throwables
                    // that are not Exceptions reach FensaTix.recordCrash below.
                    try {
                        // If `b1.l` returns null, this throws NullPointerException, which the
                        // inner catch drops, so the prediction ends with nothing cached.
                        val currentLocale = b1.l(FacebookSdk.getApplicationContext())
                            ?: throw NullPointerException(
                                "null cannot be cast to non-null type java.lang.String"
                            )
                        // The lowercased value is computed once and fed to both feature builders,
                        // so the two always see the same casing.
                        val lowerCurrentLocale = currentLocale.lowercase(Locale.getDefault())
                        val dense =
                            PredictionHelper.denseFeatures(
                                lowerCurrentLocale,
                                productIDs
                            )
                        val textFeature =
                            PredictionHelper.textFeature(
                                buttonText,
                                eventID.screenName,
                                lowerCurrentLocale
                            )
                        // When `denseFeatures` returns null, no prediction runs and nothing is
                        // cached for this view.
                        if (dense != null) {
                            // Each input array holds a single row, so this is a batch of one and
                            // only index 0 of the output is read.
                            val predictedEvent = ModelRunner.predict(
                                ModelTask.MTML_APP_EVENT_PREDICTION,
                                arrayOf(dense),
                                arrayOf(textFeature)
                            )
                            if (predictedEvent != null) {
                                val eventString = predictedEvent[0]
                                // The prediction is cached for the view name whatever it is.
                                // `handlePrediction` runs only for labels other than "other", so
                                // an "other" result is cached but not handled.
                                PredictionCache.put(
                                    touchEventViewName,
                                    eventString
                                )
                                if (eventString != "other") {
                                    PredictionHelper.handlePrediction(
                                        eventString,
                                        buttonText,
                                        dense
                                    )
                                }
                            }
                        }
                    } catch (e: Exception) {
                        return
                    }
                } catch (localThrowable: Throwable) {
                    FensaTix.recordCrash(localThrowable, ButtonClickListener::class.java)
                }
            }
        }
    }
}
