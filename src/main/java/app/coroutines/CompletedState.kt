/*
 * Holds a finished continuation's result together with the cancellation callbacks still owed, and
 * records whether a cancel cause has been set.
 */
package app.coroutines

public data class CompletedState(
    val result: Any?,
    val cancelHandler: CancelHandler? = null,
    val onCancellation: ((cause: Throwable) -> Unit)? = null,
    val idempotentResume: Any? = null,
    val cancelCause: Throwable? = null
) {
    val hasCancelCause get() = cancelCause != null
    /**
     * Calls cancelHandler first and then onCancellation, each only if present, passing both the
     * same cause.
     */
    public fun cancel(continuation: CancellableContinuation<*>, cause: Throwable?) {
        cancelHandler?.let { continuation.callCancelHandler(it, cause) }
        onCancellation?.let { continuation.callOnCancellation(it, cause) }
    }

    override fun toString(): String =
        "CompletedContinuation(result=$result, cancelHandler=$cancelHandler, onCancellation=$onCancellation, idempotentResume=$idempotentResume, cancelCause=$cancelCause)"
}
