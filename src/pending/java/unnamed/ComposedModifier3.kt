/*
 * Composed blur modifier: remembers a packed progress pair across recompositions and shares it
 * between the open-state provider and the density-based progress state passed to BlurElement.
 */
package unnamed

import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

fun Modifier.blur(
    effect: BlurEffect?
): Modifier = composed {
    val density = LocalScreenDensity.current


    val blurProgressValuePair = remember { stateOf(PackedValuePair(0L)) }
    val isOpenedProviderState = IsOpenedProvider(effect, blurProgressValuePair)
    val blurProgressState = BlurProgressState(density, blurProgressValuePair)

    then(BlurElement(isOpenedProviderState, blurProgressState))
}
