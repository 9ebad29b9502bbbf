/*
 * Wraps a transform so each incoming value is emitted downstream as its transformed result.
 */
package flow.ops

import kotlinx.coroutines.flow.FlowCollector

class TransformLambda<T, R>(
    val transform: suspend (T) -> R
) : suspend (FlowCollector<R>, T) -> Unit {

    override suspend fun invoke(collector: FlowCollector<R>, value: T) {
        collector.emit(transform(value))
    }
}
