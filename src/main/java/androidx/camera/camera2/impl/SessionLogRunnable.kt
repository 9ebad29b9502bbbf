/*
 * Dispatches one of four actions by `kind`, using two untyped arguments and a timestamp. Kinds 0
 * to 2 forward to static helpers. Every other kind, which the three-argument constructor always
 * selects, maintains the shared `SessionTracker.sessionInfo`. That branch starts a session when
 * none exists and replaces it when the gap since its `lastTime` exceeds a threshold. In every case
 * it then stamps `lastTime` and records activity, so the next run measures its gap from this
 * timestamp.
 */
package androidx.camera.camera2.impl

import android.content.Context
import android.hardware.camera2.CameraCaptureSession

import androidx.camera.camera2.adapter.CameraUseCaseAdapter
import androidx.camera.camera2.pipe.Request
import androidx.camera.camera2.pipe.RequestMetadata
import androidx.media3.exoplayer.video.VideoRendererEventListener

import com.facebook.FacebookSdk
import com.facebook.internal.y_2

import session.SessionInfo
import session.SessionLogger
import session.SessionTracker

class SessionLogRunnable : Runnable {
    @JvmField
    val kind: Int
    @JvmField
    val first: Any?
    @JvmField
    val second: Any?
    @JvmField
    val timestamp: Long

    /**
     * `kind` selects how `first` and `second` are cast in `run()`. The timestamp is passed
     * unchanged to whichever path runs.
     */
    constructor(first: Any?, second: Any?, timestamp: Long, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.timestamp = timestamp
    }

    override fun run() {
        when (kind) {
            0 -> CameraCallbackMap.k(
                first as CameraUseCaseAdapter.CaptureCallbackContainer,
                second as CameraCaptureSession,
                timestamp
            )

            1 -> ComboRequestListener.a(
                first as Request.Listener,
                second as RequestMetadata,
                timestamp
            )

            // `second` is forwarded without a cast, so any value, including null, reaches `j`.
            2 -> VideoRendererEventListener.EventDispatcher.j(
                first as VideoRendererEventListener.EventDispatcher,
                second,
                timestamp
            )

            else -> {
                // This branch runs for any `kind` other than 0, 1 or 2.
                val applicationId = first as String
                val context = second as Context
                val currentSession = SessionTracker.sessionInfo
                // `lastTime` is read once here. If a session exists but its `lastTime` is null,
                // neither branch below runs and only the final stamping happens.
                val lastTimeAtLogging = currentSession?.lastTime

                if (SessionTracker.sessionInfo == null) {
                    // if currentSession is null, we create a new session
                    SessionTracker.sessionInfo = SessionInfo(timestamp, null)
                    SessionLogger.logStart(
                        context,
                        applicationId,
                        SessionTracker.sourceActivity
                    )
                } else if (lastTimeAtLogging != null) { // We have a current session
                    // The threshold is the value read from `y_2.b(...)?.d`, or 60 when that chain
                    // yields null, multiplied by 1000. With the fallback it is 60000, in the same
                    // units as `timestamp`.
                    val interruptionThreshold =
                        ((y_2.b(FacebookSdk.getApplicationId())?.d) ?: 60) * 1000

                    val delta = timestamp - lastTimeAtLogging

                    // Example with the 60000 threshold and `lastTime` at 10000: a timestamp of
                    // 70000 gives a delta of 60000, which keeps the session and increments
                    // `eventCount` since the delta exceeds 1000. A timestamp of 10500 keeps the
                    // session without counting. A timestamp of 70001 ends it and starts a new one.
                    if (delta <= interruptionThreshold) {
                        if (delta > 1000) {
                            val session = SessionTracker.sessionInfo
                            if (session != null) {
                                session.eventCount++
                            }
                        }
                    } else {
                        //current session expired. Log session end for current session
                        SessionLogger.logEnd(
                            applicationId,
                            SessionTracker.sessionInfo,
                            SessionTracker.sourceActivity
                        )

                        //Log the start and create a new session
                        SessionLogger.logStart(
                            context,
                            applicationId,
                            SessionTracker.sourceActivity
                        )
                        // The replacement is assigned after `logEnd` and `logStart`, so `logEnd`
                        // receives the expired session rather than the new one.
                        SessionTracker.sessionInfo = SessionInfo(timestamp, null)
                    }
                }

                // This runs on every path, so a freshly created session has `lastTime` set to its
                // own start timestamp.
                SessionTracker.sessionInfo?.lastTime = timestamp
                SessionTracker.sessionInfo?.recordActivity()
            }
        }
    }

    /**
     * Swaps the argument order to `(applicationId, context)` for the general constructor and fixes
     * `kind` to 3, which selects the session-tracking branch.
     */
    constructor(context: Context?, applicationId: String?, timestamp: Long) : this(applicationId, context, timestamp, 3)
}
