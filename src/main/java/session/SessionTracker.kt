/*
 * Tracks app sessions through one global object. initialize runs once per process, stores the
 * source activity and registers activity lifecycle callbacks. Shared state such as the session
 * info, the pending timeout future and the activity counters lives in public fields. A
 * single-thread scheduled executor runs scheduled work one task at a time, and lock guards
 * cancelling and clearing timeoutFuture.
 */
package session

import android.app.Activity
import android.app.Application
import com.facebook.internal.p_2
import com.facebook.internal.r_2
import features.FeatureCallback
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

object SessionTracker {

    /**
     * Falls back to a fixed name when canonicalName is null.
     */
    @JvmField
    val TAG: String = SessionTracker::class.java.canonicalName ?: "s2.c"

    @JvmField
    val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    @JvmField
    val lock = Any()

    @JvmField
    val numStartedActivities = AtomicInteger(0)
    @JvmField
    val hasInitialized = AtomicBoolean(false)

    /**
     * Volatile so a value written on one thread is seen by getSessionId on another.
     */
    @JvmField
    @Volatile
    var sessionInfo: SessionInfo? = null
    @JvmField
    @Volatile
    var timeoutFuture: ScheduledFuture<*>? = null

    @JvmField
    var sourceActivity: String? = null

    @JvmField
    var lastActivityTime: Long = 0
    @JvmField
    var activityCount: Int = 0

    @JvmField
    var currentActivity: WeakReference<Activity>? = null

    @JvmStatic
    fun getSessionId(): UUID? = if (sessionInfo != null) sessionInfo?.sessionId else null

    @JvmStatic
    fun initialize(application: Application, sourceActivity: String?) {

        // compareAndSet lets only the first caller proceed, so repeated calls never register the
        // callbacks twice.
        if (!hasInitialized.compareAndSet(false, true))
            return

        r_2.a(
            FeatureCallback(26),
            p_2.CodelessEvents
        )

        this.sourceActivity = sourceActivity

        application.registerActivityLifecycleCallbacks(LifecycleCallbacks())
    }

    @JvmStatic
    fun cancelTimeout() = synchronized(lock) {
        if (timeoutFuture != null) {
            timeoutFuture?.cancel(false)
        }
        timeoutFuture = null
    }
}
