/*
 * Copies one byte channel into two write channels, giving each destination its own copy of every
 * packet read. copy runs the loop in copyPackets and then closes both destinations, passing any
 * failure along as the close cause. The loop runs while the source is readable and at least one
 * destination is still writable.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class CopyToBothCoroutine(
    private val source: ByteChannel,
    private val firstDestination: ByteWriteChannel,
    private val secondDestination: ByteWriteChannel
) {
    suspend fun copy(scope: CoroutineScope) {
        try {
            copyPackets(scope)
        } catch (t: Throwable) {
            try {
                firstDestination.close(t)
                secondDestination.close(t)
            } catch (closeFailure: Throwable) {
                // If closing with the cause throws, both destinations still get a plain close
                // before that error propagates.
                firstDestination.closeWithoutCause()
                secondDestination.closeWithoutCause()
                throw closeFailure
            }
        }
        // Reached on normal completion and after a handled failure, so both destinations end up
        // closed either way.
        firstDestination.closeWithoutCause()
        secondDestination.closeWithoutCause()
    }

    private suspend fun copyPackets(scope: CoroutineScope) {
        while (!source.isClosedForRead &&
            (!firstDestination.isClosedForWrite || !secondDestination.isClosedForWrite)) {
            source.readPacket(4096L).use { packet ->
                try {
                    // Each write receives a separate copy, and use releases the original packet
                    // afterwards.
                    firstDestination.writePacket(packet.copy())
                    secondDestination.writePacket(packet.copy())
                } catch (cause: Throwable) {
                    // A write failure is not rethrown here; it cancels the source and closes both
                    // destinations, and the loop goes on only while its condition holds.
                    source.cancel(cause)
                    firstDestination.close(cause)
                    secondDestination.close(cause)
                }
            }
        }
        // A failure recorded on a FailableScope is rethrown here, so copy closes both destinations
        // with it as the cause.
        if (scope is FailableScope) {
            val failure = scope.failureCause()
            if (failure != null) {
                throw failure
            }
        }
    }
}
