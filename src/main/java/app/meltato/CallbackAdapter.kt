/*
 * Adapts many one-argument callbacks to a single Function1 class. Each instance stores a target
 * and a kind number, and invoke switches on kind to pass the target and the argument to the
 * matching static helper, cast to that helper's types. Kind 16 formats an element as text. Any
 * kind without a branch, including the 17 set by the secondary constructor, calls e(null) on the
 * target.
 */
package app.meltato

import androidx.camera.camera2.impl.TorchControl
import androidx.camera.camera2.impl.UseCaseManager
import androidx.camera.camera2.impl.UseCaseSurfaceManager
import androidx.camera.camera2.pipe.CameraGraph
import androidx.camera.camera2.pipe.compat.ActiveCamera
import androidx.camera.camera2.pipe.compat.PruningCamera2DeviceManager
import androidx.camera.camera2.pipe.compat.RequestCloseById
import androidx.camera.camera2.pipe.core.ProcessingQueue
import androidx.camera.camera2.pipe.core.PruningProcessingQueue
import androidx.camera.camera2.pipe.internal.GraphSessionLock
import androidx.camera.camera2.adapter.g
import androidx.camera.core.CameraX
import androidx.camera.core.impl.utils.MappingRedirectableLiveData
import androidx.camera.lifecycle.LifecycleCameraProvider
import androidx.camera.lifecycle.LifecycleCameraProviderImpl
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.llfbandit.record.methodcall.RecorderWrapper
import e7.f1
import e7.r_2
import io.flutter.plugin.common.MethodChannel
import app.semaphore.b_2
import app.semaphore.c

/** Single-argument callback that forwards to the wrapped [target], chosen by [kind]. */
class CallbackAdapter(
    val target: Any?,
    val kind: Int,
) : Function1<Any?, Any?> {

    /**
     * The second argument is never stored; it only selects this overload, which fixes kind to 17.
     */
    constructor(semaphore: c, ignored: b_2) : this(semaphore, 17)

    /**
     * Casts are checked only when invoke runs, so a target or argument of the wrong class for its
     * kind throws ClassCastException at that point. The result is whatever the chosen helper
     * returns.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        // Ignores the argument and calls the wrapped no-argument function
        0 -> (target as Function0<*>).invoke()
        1 -> g(target as CallbackToFutureAdapter.Completer<*>, p1 as Throwable?)
        2 -> TorchControl.a(target as TorchControl, p1 as Throwable?)
        3 -> UseCaseManager.a(target as CameraGraph, p1 as CameraGraph.Config)
        4 -> UseCaseManager.c(target as UseCaseManager, p1 as CameraGraph.Config)
        5 -> UseCaseSurfaceManager.a(target as List<*>, p1 as Throwable?)
        6 -> PruningCamera2DeviceManager.c(target as r_2, p1 as Throwable?)
        7 -> PruningCamera2DeviceManager.a(target as RequestCloseById, p1 as Throwable?)
        8 -> PruningCamera2DeviceManager.d(target as PruningCamera2DeviceManager, p1 as ActiveCamera)
        9 -> ProcessingQueue.a(target as ProcessingQueue, p1)
        10 -> PruningProcessingQueue.a(target as PruningProcessingQueue, p1)
        11 -> GraphSessionLock.a(target as f1, p1 as Throwable?)
        12 -> MappingRedirectableLiveData.c(target as MappingRedirectableLiveData<Any?>, p1)
        13 -> LifecycleCameraProvider.Companion.a(target as LifecycleCameraProviderImpl, p1 as Void?)
        14 -> LifecycleCameraProviderImpl.c(target as CameraX, p1 as Void?)
        15 -> RecorderWrapper.a(target as MethodChannel.Result, p1 as String?)
        // The comparison is by identity, so only the wrapped object itself gets the placeholder
        // text, and a null argument renders as "null".
        16 -> if (p1 === target) "(this Collection)" else p1.toString()
        else -> Unit.also {
            val semaphore = target as c
            semaphore.e(null)
        }
    }
}
