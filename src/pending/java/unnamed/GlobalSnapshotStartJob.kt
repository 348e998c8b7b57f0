/*
 * Consumes the channel, sending snapshot apply notifications once per received element.
 */
package unnamed

suspend fun globalSnapshotStartJob(pending: ChannelApi<Unit>) {
    pending.consume {
        for (unchanged in this) {
            Snapshot.sendApplyNotifications()
        }
    }
}
