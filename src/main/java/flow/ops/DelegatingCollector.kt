// withContextUndispatched and threadContextElements are kotlinx.coroutines internals
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package flow.ops

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.withContextUndispatched
import kotlinx.coroutines.internal.threadContextElements

/**
 * Collector with two modes: mode 0 drops values while a predicate holds and then
 * forwards everything, mode 1 emits each value to the downstream collector in
 * another context without dispatching.
 */
class DelegatingCollector<T> : FlowCollector<T> {
    /**
     * Chosen by the constructor used; emit casts the three shared fields by this value, so it must
     * match how they were filled.
     */
    val mode: Int

    /** Mode 0: the "done dropping" flag; mode 1: the emit context. */
    val stateOrContext: Any

    /** Mode 0: the downstream collector; mode 1: the precomputed thread context elements. */
    val downstreamOrCount: Any

    /** Mode 0: the predicate; mode 1: the downstream emit call. */
    val block: suspend (T) -> Any?

    constructor(
        done: Ref.BooleanRef,
        downstream: FlowCollector<T>,
        predicate: suspend (T) -> Boolean
    ) {
        mode = 0
        stateOrContext = done
        downstreamOrCount = downstream
        block = predicate
    }

    override suspend fun emit(value: T) {
        when (mode) {
            0 -> {
                val done = stateOrContext as Ref.BooleanRef
                val downstream = downstreamOrCount as FlowCollector<T>
                // The flag lives in a caller-supplied Ref, so the drop state is kept outside this
                // object.
                if (done.element) {
                    downstream.emit(value)
                    return
                }

                // The first value that fails the predicate flips the flag and is forwarded; after
                // that, values pass through without calling the predicate.
                if (!(block(value) as Boolean)) {
                    done.element = true
                    downstream.emit(value)
                }
            }
            else -> withContextUndispatched(stateOrContext as CoroutineContext, value, downstreamOrCount, block)
        }
    }

    constructor(downstream: FlowCollector<T>, context: CoroutineContext) {
        mode = 1
        stateOrContext = context
        // Computed once here so each emit reuses the same elements instead of deriving them per
        // value.
        downstreamOrCount = threadContextElements(context)
        block = { value -> downstream.emit(value) }
    }
}
