package flow.ops

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand

class SharingStartedLambda : suspend (FlowCollector<SharingCommand>, Int) -> Unit {

    override suspend fun invoke(collector: FlowCollector<SharingCommand>, subscriptionCount: Int) {
        if (subscriptionCount > 0) {
            // Subscribers present: start sharing
            collector.emit(SharingCommand.START)
            return
        }
        // No subscribers: stop after a zero delay
        delay(0L)
        collector.emit(SharingCommand.STOP)
        // Reset the replay cache after an unbounded delay
        delay(Long.MAX_VALUE)
        collector.emit(SharingCommand.STOP_AND_RESET_REPLAY_CACHE)
    }
}
