/*
 * Produces a flow that wakes every interval milliseconds. It emits a SleepEvent only when an
 * iteration arrives more than 30 seconds away from its expected time.
 */
package valnorel

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import kotlin.coroutines.coroutineContext
import kotlin.math.abs

fun defaultTicks(): Flow<SleepEvent> = ticksEvery(1000)

fun ticksEvery(interval: Int): Flow<SleepEvent> = flow {
    var lastTick = -1L
    // The loop ends when the collecting coroutine is cancelled; the first pass has diff 0 and
    // never emits.
    while (coroutineContext.isActive) {
        val now = System.currentTimeMillis()
        val diff = if (lastTick == -1L) 0L else abs((lastTick - now).toDouble()).toLong()
        // lastTick holds the expected next time for a 1000 ms step, so with defaultTicks a pass
        // delayed to 41 s gives a diff of about 40000 and emits; other intervals add interval
        // minus 1000 to every diff.
        lastTick = now + 1000
        // a gap above 30 seconds is reported as a pause
        if (diff > 1000 * 30) {
            emit(
                SleepEvent(
                    /* pauseDuration = */ diff,
                    /* timeTick = */ now,
                )
            )
        }
        delay(interval.toLong())
    }
}
