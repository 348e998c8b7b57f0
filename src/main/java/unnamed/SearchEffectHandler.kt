/*
 * Turns view model events into screen results: Retry reports Dismissed, PointSelected reports
 * Selected with its point, and other events are ignored.
 */
package unnamed

class SearchEffectHandler(
    private val onEffect: (OneRowSearchResult) -> Unit
) {
    suspend fun invoke(effect: OneRowSearchViewModel.ViewEvent) {
        when (effect) {
            is OneRowSearchViewModel.ViewEvent.Retry -> onEffect(OneRowSearchResult.Dismissed)
            is OneRowSearchViewModel.ViewEvent.PointSelected -> onEffect(OneRowSearchResult.Selected(effect.point))
            else -> {}
        }
    }
}
