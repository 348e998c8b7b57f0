/*
 * A composable that measures and places its content through a ToolbarMeasurePolicy bound to the
 * given ToolbarState, and clips drawing to its bounds. It also offers a helper that keeps one
 * ToolbarState across recompositions.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun CollapsingToolbar(
    modifier: Modifier = Modifier,
    collapsingToolbarState: ToolbarState,
    content: @Composable ToolbarScope.() -> Unit
) {
    // The policy is rebuilt only when a different state instance is passed in.
    val measurePolicy = remember(collapsingToolbarState) {
        ToolbarMeasurePolicy(collapsingToolbarState)
    }

    // The content runs with ToolbarScopeInstance as its receiver.
    Layout(
        content = { ToolbarScopeInstance.content() },
        modifier = modifier.clipToBounds(),
        measurePolicy = measurePolicy
    )
}

/**
 * Creates a ToolbarState with Int.MAX_VALUE once and returns the same instance on each
 * recomposition.
 */
@Composable
fun rememberCollapsingToolbarState(): ToolbarState {
    return remember { ToolbarState(Int.MAX_VALUE) }
}
