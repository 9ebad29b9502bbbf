/*
 * Supplies one shared function object that builds a SemaphoreSegment from its two arguments plus
 * 0.
 */
package app.semaphore

class SemaphoreSegmentCreatorAlt : (Long, SemaphoreSegment?) -> SemaphoreSegment {
    override fun invoke(p1: Long, p2: SemaphoreSegment?): SemaphoreSegment {
        return SemaphoreSegment(p1 , p2, (0))
    }
    companion object {
        @JvmField
        val creator = SemaphoreSegmentCreatorAlt()
    }
}
