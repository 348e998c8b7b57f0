/*
 * Keeps a platform magnifier in step with Compose state: while shown it is repositioned and zoomed
 * and size changes are reported in dp, otherwise it is dismissed. It reads only State values, so
 * as a snapshotFlow block it reruns whenever any of them change.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.isSpecified
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toSize

public class MagnifierUpdateAction(
    private val magnifier: PlatformMagnifierImpl,
    private val density: Density,
    private val isMagnifierShown: State<Boolean>,
    private val sourceCenter: State<Offset>,
    private val magnifierCenter: State<Density.() -> Offset>,
    private val anchorPositionInRoot: MutableState<Offset>,
    private val zoom: State<Float>,
    private var previousSize: IntSize,
    private val onSizeChanged: State<((DpSize) -> Unit)?>
) : Function0<Unit> {

    override fun invoke() {
        if (isMagnifierShown.value) {
            // The magnifier center is relative to the anchor; an unspecified center stays
            // unspecified instead of being offset.
            magnifier.update(
                sourceCenter.value,
                magnifierCenter.value.invoke(density).let { center ->
                    if (center.isSpecified) anchorPositionInRoot.value + center else Offset.Unspecified
                },
                zoom.value
            )
            val currentSize = magnifier.size
            // previousSize is mutable so only real size changes notify; e.g. 200x100 px at density
            // 2 is reported as 100x50 dp.
            if (currentSize != previousSize) {
                previousSize = currentSize
                onSizeChanged.value?.invoke(with(density) { currentSize.toSize().toDpSize() })
            }
        } else {
            magnifier.dismiss()
        }
    }
}
