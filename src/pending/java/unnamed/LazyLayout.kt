package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState

/**
 * Layout which composes its children on-demand when they need to be laid out.
 *
 * @param itemProvider provides the current item informations.
 * @param modifier to apply on the layout.
 * @param prefetchState allows to schedule items for prefetching.
 * @param measurePolicy measure and layout the content.
 */
@Composable
fun LazyLayout(
    itemProvider: KeyedItemSource,
    modifier: Modifier2 = Modifier2,
    prefetchState: LazyLayoutPrefetchState? = null,
    measurePolicy: SampleArrayProvider.(Constraints) -> MeasureResult,
) {
    // The factory is created once, so it reads the latest itemProvider through this state.
    val latestItemProvider = rememberUpdatedState(itemProvider)
    val policy = rememberSaveableStateHolder()
    val itemContentFactory = remember { LazyItemCache(policy) { latestItemProvider.value } }
    val subcomposeLayoutState = remember { SubcomposeState(SlotReusePolicy(itemContentFactory)) }
    // Prefetching is set up only when a prefetch state is given.
    prefetchState?.LazyLayoutPrefetchEffect(itemContentFactory, subcomposeLayoutState)

    // Rebuilt only when the factory or measurePolicy changes; otherwise the same lambda survives
    // recomposition.
    val measure: SubcomposeMeasureScope.(Constraints) -> MeasureResult = remember(
        itemContentFactory,
        measurePolicy
    ) {
        { constraints ->
            val measureScope = this
            // Cached items depend on scope and constraints, so a change in either clears the cache
            // before measuring.
            with(itemContentFactory) {
                // reset the cached items when the measure scope or the constraints change
                if (scope != measureScope || constraints != this.constraints) {
                    scope = measureScope
                    this.constraints = constraints
                    cache.clear()
                }
            }
            LazyLayoutMeasureScopeImpl(itemContentFactory, this).measurePolicy(
                constraints
            )
        }
    }

    SubcomposeLayout(subcomposeLayoutState, modifier, measure)
}
