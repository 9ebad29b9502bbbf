package app.coroutines

import coroutinesupport.DispatchedContinuation
import coroutinesupport.NO_THREAD_ELEMENTS
import coroutinesupport.restoreThreadContext
import coroutinesupport.updateThreadContext
import kotlin.coroutines.Continuation

/**
 * Dispatches this task depending on the given resume mode.
 */
internal fun <T> DispatchedTask<T>.dispatch(mode: Int) {
    val delegate = this.delegate
    // Mode 4 resumes in the calling thread without going through the dispatcher.
    val undispatched = mode == 4 // undispatched mode
    // This task is handed to the dispatcher itself only when the delegate is a
    // DispatchedContinuation and the requested mode has the same cancellability as the task's own
    // resumeMode; any other case resumes the delegate directly.
    if (!undispatched && delegate is DispatchedContinuation<T> && mode.isCancellableMode == resumeMode.isCancellableMode) {
        // dispatch directly using this instance's Runnable implementation
        val dispatcher = delegate.dispatcher
        val context = delegate.context
        if (dispatcher.isDispatchNeeded(context)) {
            dispatcher.dispatch(context, this)
        } else {
            // When the dispatcher declines, the task runs on this thread's unconfined event loop
            // instead of nesting a resume call.
            runUnconfinedEventLoop()
        }
    } else {
        resume(delegate, undispatched)
    }
}

// modes 1 and 2 are cancellable
internal val Int.isCancellableMode get() = this == 1 || this == 2

internal val Int.isReusableMode get() = this == 2

internal fun <T> DispatchedTask<T>.resume(delegate: Continuation<T>, undispatched: Boolean) {
    // This resume is never cancellable. The result is always delivered to delegate continuation.
    val state = takeState() // NOTE: Must take state in any case, even if cancelled state
    val exception = getExceptionalResult(state)
    val result = if (exception != null) Result.failure(exception) else Result.success(getSuccessfulResult(state))
    if (undispatched) {
        // we are doing resume right here in this thread -- make sure all the proper hooks are installed
        val dispatched = delegate as DispatchedContinuation<T>
        val continuation = dispatched.continuation
        val countOrElement = dispatched.countOrElement
        val context = continuation.context
        val oldValue = updateThreadContext(context, countOrElement)
        val undispatchedCompletion =
            if (oldValue !== NO_THREAD_ELEMENTS) continuation.updateUndispatchedCompletion(context, oldValue) else null
        try {
            dispatched.continuation.resumeWith(result)
        } finally {
            // The old thread context is restored here unless the undispatched completion reports
            // that it will clear the context later itself.
            if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
                restoreThreadContext(context, oldValue)
            }
        }
    } else {
        delegate.resumeWith(result)
    }
}

internal fun DispatchedTask<*>.runUnconfinedEventLoop() {
    // When executed in Unconfined dispatcher we must use an event loop
    val eventLoop = ThreadLocalEventLoop.eventLoop
    // If a nested unconfined resume is already running, this task is queued so the stack does not
    // grow with each resume.
    if (eventLoop.isUnconfinedLoopActive()) {
        // queue this task to be resumed when the outer resume finishes
        eventLoop.dispatchUnconfined(this)
    } else {
        // Otherwise use event loop to run this continuation as new "Unconfined" coroutine
        eventLoop.incrementUseCount(unconfined = true) // before resume in unconfined dispatcher
        try {
            resume(delegate, undispatched = true)
            while (eventLoop.processUnconfinedEvent()) {
                // As long as there are unconfined tasks to executed, we keep running
            }
        } catch (e: Throwable) {
            // Failures from the resume or from any queued task go to handleFatalException, and the
            // use count is always decremented in finally.
            handleFatalException(e, null)
        } finally {
            eventLoop.decrementUseCount(unconfined = true)
        }
    }
}
