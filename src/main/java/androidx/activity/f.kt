/*
 * Defers one of eight calls behind a single Runnable. The constructor stores a target, an integer
 * code, a value and a kind, and run later casts target and value to the types that kind expects
 * and passes them, with code, to the matching helper. A wrong type surfaces as a
 * ClassCastException only when run is called.
 */
package androidx.activity

import android.content.IntentSender
import androidx.activity.result.contract.ActivityResultContract
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.profileinstaller.DeviceProfileWriter
import app.ota.OperationCallback
import com.example.qn_sdk.QnSdkPlugin
import tuples.Pair2
import maps.MapUtils
import io.flutter.plugin.common.MethodChannel
import java.util.Arrays
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.jvm.internal.p_2

/** Runs one of several deferred calls, selected by [kind]. */
public class f(
    @JvmField public val target: Any?,
    @JvmField public val code: Int,
    @JvmField public val value: Any?,
    @JvmField public val kind: Int,
) : Runnable {

    /**
     * Builds the same object as the primary constructor with value and code swapped in the
     * parameter list, so f(t, v, 3, k) equals f(t, 3, v, k).
     */
    public constructor(target: Any?, value: Any?, code: Int, kind: Int) : this(target, code, value, kind)

    override fun run() {
        // Kinds 0 to 6 each pick one helper; any other kind, negatives included, falls to the else
        // branch.
        when (this.kind) {
            0 -> `ComponentActivity$activityResultRegistry$1`.c(
                this.target as `ComponentActivity$activityResultRegistry$1`,
                this.code,
                this.value as ActivityResultContract.SynchronousResult<*>
            )
            1 -> `ComponentActivity$activityResultRegistry$1`.b(
                this.target as `ComponentActivity$activityResultRegistry$1`,
                this.code,
                this.value as IntentSender.SendIntentException
            )
            2 -> ListenerSet.a(
                this.target as CopyOnWriteArraySet<*>,
                this.code,
                this.value as ListenerSet.Event<*>
            )
            3 -> DrmSessionEventListener.EventDispatcher.c(
                this.target as DrmSessionEventListener.EventDispatcher,
                this.value as DrmSessionEventListener,
                this.code
            )
            4 -> DeviceProfileWriter.a(this.target as DeviceProfileWriter, this.code, this.value)
            5 -> {
                // With a null callback the safe call skips its argument, so value!! only throws
                // when a callback exists; code 3 on a five-byte array yields the first three
                // bytes, and a negative code throws IllegalArgumentException.
                val t = this.target as OperationCallback?
                val value = this.value as ByteArray?
                // Arrays.copyOfRange pads with zeros when code exceeds the array length
                t?.onSuccess(Arrays.copyOfRange(value!!, 0, this.code))
            }
            6 -> QnSdkPlugin.postBleState(
                this.target as QnSdkPlugin,
                this.code,
                this.value as String
            )
            else -> {
                val state = this.target as p_2
                val error = this.value as MethodChannel.Result
                // state.a acts as a once-only flag: the first run sharing this state replies with
                // a map of code and message, and later runs reply nothing.
                if (!state.a) {
                    state.a = true
                    error.success(
                        MapUtils.mapOf(
                            Pair2("code", this.code),
                            Pair2("msg", "Scan failed")
                        )
                    )
                    return
                }
            }
        }
    }
}
