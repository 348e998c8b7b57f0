/*
 * Launches a coroutine in the view model's scope that runs query with the given string, without
 * waiting for it.
 */
package unnamed

import kotlinx.coroutines.launch

class QueryLauncherLambda(
    private val viewModel: ViewModelBase
) : (String) -> Unit {
    override fun invoke(it: String) {
        viewModel.scope.launch {
            viewModel.query(it)
        }
    }
}
