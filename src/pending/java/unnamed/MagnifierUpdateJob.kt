/*
 * Runs a magnifier for the lifetime of the calling coroutine: it creates the platform magnifier,
 * reports its initial size, refreshes content on each onNeedsUpdate emission, and keeps it in step
 * with state through MagnifierUpdateAction. The call suspends until cancelled, and the finally
 * block dismisses the magnifier however it ends.
 */
package unnamed

import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.toSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

public suspend fun MagnifierUpdateJob(
    scope: CoroutineScope,
    factory: PlatformMagnifierFactory,
    style: MagnifierStyle,
    view: View,
    density: Density,
    initialZoom: Float,
    onNeedsUpdate: MutableSharedFlow<Unit>,
    onSizeChanged: State<((DpSize) -> Unit)?>,
    isMagnifierShown: State<Boolean>,
    sourceCenter: State<Offset>,
    magnifierCenter: State<Density.() -> Offset>,
    anchorPositionInRoot: MutableState<Offset>,
    zoom: State<Float>
) {
    val magnifier = factory.create(style, view, density, initialZoom)
    // The initial size seeds MagnifierUpdateAction so its first pass does not report the same size
    // again.
    val initialSize = magnifier.size.also { newSize ->
        onSizeChanged.value?.invoke(with(density) { newSize.toSize().toDpSize() })
    }
    // This collector is launched in scope as its own job, separate from the suspension below.
    onNeedsUpdate.onEach(MagnifierDismissJob(magnifier)::invokeSuspend).launchIn(scope)
    try {
        snapshotFlow(
            MagnifierUpdateAction(
                magnifier,
                density,
                isMagnifierShown,
                sourceCenter,
                magnifierCenter,
                anchorPositionInRoot,
                zoom,
                initialSize,
                onSizeChanged
            )
        ).collect()
    } finally {
        magnifier.dismiss()
    }
}
