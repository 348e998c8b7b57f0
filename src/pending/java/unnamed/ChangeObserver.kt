/*
 * Turns each content-change callback, delivered through the given handler, into a Unit sent with
 * trySend on the signal.
 */
package unnamed

import android.database.ContentObserver
import android.net.Uri
import android.os.Handler

class ChangeObserver(private val signal: ChannelApi<Unit>, handler: Handler) : ContentObserver(handler) {
    override fun onChange(selfChange: Boolean, uri: Uri?) {
        signal.trySend(Unit)
    }
}
