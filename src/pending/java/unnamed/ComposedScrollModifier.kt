/*
 * Builds a modifier that appends a scroll element carrying the threshold, state, size info and a
 * holder remembered across recompositions.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class ComposedScrollModifier(
    val threshold: Float,
    val sizeInfo: SizeInfo,
    val state: ModifierState
) {

    @Composable
    fun invoke(composed: Modifier): Modifier {
        val holder = remember { RememberedHolder() }
        return composed.then(ComposeUtils.toModifier(ComposedScrollElement(threshold, state, holder, sizeInfo)))
    }
}
