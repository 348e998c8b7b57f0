/*
 * Completion callback for a job. It completes the job on normal termination; otherwise it cancels
 * the job with an "Engine failed" cancellation whose cause is the original error.
 */
package unnamed

import kotlinx.coroutines.CompletableJob
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda

internal class EngineCancellationHandler(
    private val job: CompletableJob
) : Lambda(1), Function1<Throwable?, Unit> {
    override fun invoke(p1: Throwable?) {
        if (p1 != null) {
            job.cancel(CancellationException("Engine failed").apply {
                initCause(p1)
            })
        } else {
            job.complete()
        }
    }

}
