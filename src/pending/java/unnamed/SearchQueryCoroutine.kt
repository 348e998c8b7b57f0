/*
 * Suspend block that sends the captured text to the view model's queryEvents when run.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class SearchQueryCoroutine(val viewModel: OneRowSearchViewModel, val text: String) :
    suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.queryEvents.send(text)
    }
}
