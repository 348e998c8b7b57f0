/*
 * When invoked, launches a OneRowSearchJob for the view model in the view model's own scope.
 */
package unnamed

import kotlinx.coroutines.launch

class LaunchJobLambda(viewModel: OneRowSearchViewModel) : Function0<Unit> {
    val viewModel: OneRowSearchViewModel

    init {
        this.viewModel = viewModel
    }

    public override operator fun invoke() {
        viewModel.scope.launch(block = OneRowSearchJob(viewModel))
    }
}
