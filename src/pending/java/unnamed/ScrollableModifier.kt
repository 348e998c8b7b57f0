/*
 * Makes content scroll vertically with a ScrollState by chaining accessibility semantics,
 * clipping, overscroll, gesture handling and a scrolling layout into one composed modifier. The
 * semantics expose the scroll position and maximum, and they forward accessibility scroll requests
 * as animated scrolls on the same state. isVertical is fixed at true, so the vertical axis range
 * and vertical orientation are the branches taken.
 */
package unnamed

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clipScrollableContainer
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.overscroll
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.semantics.ScrollAxisRange
import androidx.compose.ui.semantics.horizontalScrollAxisRange
import androidx.compose.ui.semantics.scrollBy
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.verticalScrollAxisRange
import androidx.compose.ui.unit.LayoutDirection
import kotlinx.coroutines.launch

fun Modifier.verticalScroll(
    state: ScrollState,
    reverseScrolling: Boolean = false,
    flingBehavior: FlingBehavior? = null,
    isScrollEnabled: Boolean = true
): Modifier {
    val isVertical = true
    // composed gives each use site its own remembered coroutine scope and overscroll effect.
    return composed {
        val overscrollEffect = ScrollableDefaults.overscrollEffect()
        val scope = rememberCoroutineScope()
        val semantics = Modifier
            .semantics {
                // When scrolling is disabled, no scroll range or scrollBy action is exposed to
                // accessibility.
                if (isScrollEnabled) {
                    val accessibilityScrollState = ScrollAxisRange(
                        value = { state.value.toFloat() },
                        maxValue = { state.maxValue.toFloat() },
                        reverseScrolling = reverseScrolling
                    )
                    if (isVertical) {
                        verticalScrollAxisRange = accessibilityScrollState
                    } else {
                        horizontalScrollAxisRange = accessibilityScrollState
                    }
                    // Starts the animation and reports success at once, without waiting for the
                    // animation to finish.
                    scrollBy { x, y ->
                        scope.launch {
                            state.animateScrollBy(if (isVertical) y else x)
                        }
                        true
                    }
                }
            }
        val orientation = if (isVertical) Orientation.Vertical else Orientation.Horizontal
        // Gesture direction is the inverse of reverseScrolling. With reverseScrolling false,
        // scrollable negates drag deltas, so a finger moving up by 10px scrolls the state forward
        // by 10.
        val reverseDirection = !reverseScrolling
        // In right-to-left layouts the horizontal direction is mirrored
        val resolvedReverseDirection =
            if (LocalLayoutDirection.current == LayoutDirection.Rtl && !isVertical) !reverseDirection
            else reverseDirection
        val scrolling = Modifier.scrollable(
            state = state,
            orientation = orientation,
            overscrollEffect = overscrollEffect,
            enabled = isScrollEnabled,
            reverseDirection = resolvedReverseDirection,
            flingBehavior = flingBehavior,
            interactionSource = state.internalInteractionSource
        )
        // Modifiers apply outermost first: semantics, then clipping along the scroll axis, the
        // overscroll effect, gesture handling and, last, the layout that receives the state and
        // the overscroll effect.
        val layout = ScrollingLayoutModifier(state, reverseScrolling, isVertical, overscrollEffect)
        semantics
            .clipScrollableContainer(orientation)
            .overscroll(overscrollEffect)
            .then(scrolling)
            .then(layout)
    }
}
