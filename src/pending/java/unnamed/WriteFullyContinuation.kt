/*
 * Suspends on the channel's writeFully, passing null and 0.
 */
package unnamed

private suspend fun writeFullyContinuation(
    channel: ByteChannel2
) {
    channel.writeFully(null, 0)
}
