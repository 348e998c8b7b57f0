/*
 * Passes each collected query to viewModel.onNextQuery only while initialLoad is true; other
 * queries are dropped.
 */
package unnamed

class OneRowSearchQueryCollector(
    private val viewModel: OneRowSearchViewModel
) : suspend (String) -> Unit {
    override suspend fun invoke(query: String) {
        if (viewModel.initialLoad) {
            viewModel.onNextQuery(query)
        }
    }
}
