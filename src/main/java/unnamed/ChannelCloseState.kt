/*
 * Keeps a volatile integer close flag and a volatile untyped close-wait job reference; the
 * companion initializer builds an AtomicReferenceFieldUpdater over that reference field.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class ChannelCloseState {
    @Volatile
    private var closed: Int = 0

    @Volatile
    private var _closeWaitJob: Any? = null

    companion object {
        init {
            AtomicReferenceFieldUpdater.newUpdater(
                ChannelCloseState::class.java,
                Any::class.java,
                ChannelCloseState::_closeWaitJob.name
            )
        }
    }
}
