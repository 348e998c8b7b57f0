/*
 * Adds a readable CancellationException property to the Job contract.
 */
package unnamed

import java.util.concurrent.CancellationException

interface CancellableJob : Job {
    val cancellationException: CancellationException
}
