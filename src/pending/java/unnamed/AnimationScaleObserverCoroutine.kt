/*
 * Registers a content observer and then emits the current global animator duration scale once for
 * each item received on changeEvents. The scale defaults to 1 when the setting is unset. Nothing
 * is emitted before the first event.
 */
package unnamed

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.Settings
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Float>.AnimationScaleObserverCoroutine(
    contentResolver: ContentResolver,
    dialValueNotEqualZeroUri: Uri,
    observer: ChangeObserver,
    changeEvents: Channel<Unit>,
    context: Context,
) {
    contentResolver.registerContentObserver(
        dialValueNotEqualZeroUri,
        false,
        observer
    )
    try {
        for (change in changeEvents) {
            emit(
                Settings.Global.getFloat(
                    context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f
                )
            )
        }
    } finally {
        // Runs when the loop ends, fails or is cancelled, so the observer does not stay registered
        // after collection stops.
        contentResolver.unregisterContentObserver(observer)
    }
}
