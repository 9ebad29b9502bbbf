// AbortFlowException is a kotlinx.coroutines internal
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package flow.ops

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException

/**
 * Mode 0 forwards values while a predicate holds and aborts the flow on the first
 * value that fails it; mode 1 runs an action on each value before forwarding it.
 */
class TakeWhileCollector<T> : FlowCollector<T> {
    /**
     * 0 means take-while with abort and 1 means run an action then forward; only the constructor
     * sets it.
     */
    val stateIndex: Int
    val downstream: FlowCollector<T>
    val predicate: suspend (T) -> Any?

    constructor(downstream: FlowCollector<T>, action: suspend (T) -> Any?) {
        stateIndex = 1
        this.downstream = downstream
        this.predicate = action
    }

    override suspend fun emit(value: T) {
        when (stateIndex) {
            // The failing value itself is never forwarded downstream.
            0 -> if (!(predicate(value) as Boolean)) {
                // Stops collection; this collector is recorded as the owner of the abort
                throw AbortFlowException(this)
            } else {
                downstream.emit(value)
            }
            else -> {
                // The action's result is ignored; downstream always receives the original value.
                predicate(value)
                downstream.emit(value)
            }
        }
    }

    constructor(predicate: suspend (T) -> Boolean, downstream: FlowCollector<T>) {
        stateIndex = 0
        this.predicate = predicate
        this.downstream = downstream
    }
}
