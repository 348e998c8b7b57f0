/*
 * Suspending job that computes an index range from listState with VisibleRangeProvider and passes
 * it to d10.J. Values reaching ItemProviderStateUpdater are stored in rangeState.
 */
package unnamed

class LazyListItemProviderJob(
    private val listState: ml2,
    private val rangeState: q53<j92>
) : suspend (bl0) -> Unit {

    override suspend fun invoke(scope: bl0) {
        d10.J(
            VisibleRangeProvider(listState)
        ).a(
            ItemProviderStateUpdater(rangeState)
        )
    }

}

class VisibleRangeProvider(private val listState: ml2) : () -> Any? {

    override fun invoke(): Any? {
        // Window of 30 items around the first visible one, widened by 100 items on each side
        val first = listState.d() / 30 * 30
        return e7.N(
            Math.max(first - 100, 0),
            first + 30 + 100
        )
    }

}

class ItemProviderStateUpdater(private val rangeState: q53<j92>) : xj1 {

    override suspend fun b(value: Any?) {
        // Any value that is not a j92 throws ClassCastException here.
        rangeState.value = value as j92
    }

}
