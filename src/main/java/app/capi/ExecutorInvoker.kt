/*
 * A two-argument callback that ignores the body and hands the response code and events to a task
 * on the SDK executor.
 */
package app.capi

import com.facebook.FacebookSdk
import com.dravanex.scale.wsp.decoder.RunnableTask
import kotlin.jvm.internal.Lambda

class ExecutorInvoker(val events: List<*>) : Lambda<Unit>(2), (String?, Int?) -> Unit {
    override fun invoke(body: String?, responseCode: Int?) {
        val task = RunnableTask(24, responseCode, events)
        try {
            FacebookSdk.getExecutor().execute(task)
        } catch (e: Exception) {
            // a rejected task is ignored
        }
    }
}
