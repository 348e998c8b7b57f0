/*
 * Builds a fresh LazyListItemProvider on each call from the current builder lambda and
 * nearest-items range, so later state values show up in the next call.
 */
package unnamed

internal class StateBuilderFactory(
    builderProvider: MutableValue<LazyListScope.() -> Unit>,
    private val stateHolder: MutableValue<NearestItemsRange>
) : Function0<LazyListItemProvider> {
    private val builderProvider: ReadableState<LazyListScope.() -> Unit> = builderProvider

    override fun invoke(): LazyListItemProvider {
        val listIntervalContent = LazyListIntervalContent()
        val builder = builderProvider.value
        listIntervalContent.builder()

        return LazyListItemProvider(
            listIntervalContent.intervals,
            stateHolder.value
        )
    }
}
