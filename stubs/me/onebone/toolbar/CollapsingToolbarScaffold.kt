/*
 * Stand-in for onebone's toolbar-compose (me.onebone:toolbar-compose), which no registry here
 * serves: only the members the app calls. A scaffold with a toolbar over a body; scrolling the body
 * up first shrinks the toolbar from its tallest child to its shortest (ExitUntilCollapsed), and
 * scrolling down past the body's top grows it again. Toolbar children are placed by road (between
 * two alignments as the toolbar collapses) or at the top (pin, and children without a modifier).
 */
package me.onebone.toolbar

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.ParentDataModifier
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt

enum class ScrollStrategy { EnterAlways, EnterAlwaysCollapsed, ExitUntilCollapsed }

/** The toolbar's height between its shortest and tallest child; progress 1 is fully expanded. */
@Stable
class CollapsingToolbarState(initial: Int = Int.MAX_VALUE) {
    var height by mutableIntStateOf(initial)
        private set
    var minHeight by mutableIntStateOf(0)
        internal set
    var maxHeight by mutableIntStateOf(Int.MAX_VALUE)
        internal set

    val progress: Float
        get() = if (maxHeight <= minHeight || maxHeight == Int.MAX_VALUE) 1f
        else ((height.coerceIn(minHeight, maxHeight) - minHeight).toFloat() / (maxHeight - minHeight)).coerceIn(0f, 1f)

    /** Changes the height by delta within its bounds; returns the part of delta used. */
    fun feedScroll(delta: Float): Float {
        val current = height.coerceIn(minHeight, maxHeight)
        val next = (current + delta.roundToInt()).coerceIn(minHeight, maxHeight)
        height = next
        return (next - current).toFloat()
    }

    suspend fun expand(duration: Int = 200) {
        val anim = Animatable(height.coerceIn(minHeight, maxHeight).toFloat())
        anim.animateTo(maxHeight.toFloat(), androidx.compose.animation.core.tween(duration)) { height = value.roundToInt() }
    }

    internal fun bound() {
        height = height.coerceIn(minHeight, maxHeight)
    }
}

@Stable
class CollapsingToolbarScaffoldState(val toolbarState: CollapsingToolbarState)

@Composable
fun rememberCollapsingToolbarState(initial: Int = Int.MAX_VALUE): CollapsingToolbarState =
    remember { CollapsingToolbarState(initial) }

@Composable
fun rememberCollapsingToolbarScaffoldState(
    toolbarState: CollapsingToolbarState = rememberCollapsingToolbarState()
): CollapsingToolbarScaffoldState = remember(toolbarState) { CollapsingToolbarScaffoldState(toolbarState) }

interface CollapsingToolbarScope {
    /** Places the child between whenExpanded (expanded) and whenCollapsed (collapsed). */
    fun Modifier.road(whenCollapsed: Alignment, whenExpanded: Alignment): Modifier =
        this.then(RoadData(whenCollapsed, whenExpanded))

    /** Keeps the child at the top while the toolbar collapses. */
    fun Modifier.pin(): Modifier = this.then(PinData)
}

interface CollapsingToolbarScaffoldScope : BoxScope

private class RoadData(val whenCollapsed: Alignment, val whenExpanded: Alignment) : ParentDataModifier {
    override fun Density.modifyParentData(parentData: Any?): Any = this@RoadData
}

private object PinData : ParentDataModifier {
    override fun Density.modifyParentData(parentData: Any?): Any = this@PinData
}

private object ToolbarScopeInstance : CollapsingToolbarScope

@Composable
fun CollapsingToolbarScaffold(
    modifier: Modifier,
    state: CollapsingToolbarScaffoldState,
    scrollStrategy: ScrollStrategy,
    toolbar: @Composable CollapsingToolbarScope.() -> Unit,
    body: @Composable CollapsingToolbarScaffoldScope.() -> Unit
) {
    val toolbarState = state.toolbarState
    // scrollStrategy is used only as a key for remembering this connection, so every strategy
    // behaves here as ExitUntilCollapsed. In the library, EnterAlways instead grows the toolbar as
    // soon as the body scrolls down, before the body reaches its top.
    val connection = remember(toolbarState, scrollStrategy) {
        object : NestedScrollConnection {
            // Scrolling up shrinks the toolbar before the body scrolls.
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset =
                if (available.y < 0) Offset(0f, toolbarState.feedScroll(available.y)) else Offset.Zero

            // Scrolling down grows it once the body is at its top.
            override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset =
                if (available.y > 0) Offset(0f, toolbarState.feedScroll(available.y)) else Offset.Zero
        }
    }
    Layout(
        modifier = modifier.nestedScroll(connection),
        content = {
            Layout(content = { ToolbarScopeInstance.toolbar() }, modifier = Modifier.clipToBounds()) { measurables, constraints ->
                val placeables = measurables.map { it.measure(constraints.copy(minWidth = 0, minHeight = 0)) }
                toolbarState.minHeight = placeables.minOfOrNull { it.height } ?: 0
                toolbarState.maxHeight = placeables.maxOfOrNull { it.height } ?: 0
                toolbarState.bound()
                val width = placeables.maxOfOrNull { it.width } ?: 0
                val height = toolbarState.height
                val progress = toolbarState.progress
                layout(width, height) {
                    placeables.forEachIndexed { index, placeable ->
                        val road = measurables[index].parentData as? RoadData
                        if (road == null) {
                            placeable.place(0, 0)
                        } else {
                            val size = IntSize(placeable.width, placeable.height)
                            val collapsed = road.whenCollapsed.align(size, IntSize(width, toolbarState.minHeight), layoutDirection)
                            val expanded = road.whenExpanded.align(size, IntSize(width, toolbarState.maxHeight), layoutDirection)
                            placeable.place(
                                IntOffset(
                                    (collapsed.x + (expanded.x - collapsed.x) * progress).roundToInt(),
                                    (collapsed.y + (expanded.y - collapsed.y) * progress).roundToInt()
                                )
                            )
                        }
                    }
                }
            }
            Box {
                val scope = object : CollapsingToolbarScaffoldScope, BoxScope by this {}
                scope.body()
            }
        }
    ) { measurables, constraints ->
        val toolbar = measurables[0].measure(constraints.copy(minHeight = 0))
        val bodyHeight = (constraints.maxHeight - toolbar.height).coerceAtLeast(0)
        val body = measurables[1].measure(constraints.copy(minHeight = bodyHeight, maxHeight = bodyHeight))
        layout(constraints.maxWidth, constraints.maxHeight) {
            body.place(0, toolbar.height)
            toolbar.place(0, 0)
        }
    }
}
