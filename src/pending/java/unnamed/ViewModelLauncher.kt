/*
 * A zero-argument callback that launches switchFavorite in the view model's scope and does not
 * wait for it.
 */
package unnamed

import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.launch

class ViewModelLauncher(val viewModel: OneRowSearchViewModel): Lambda<Unit>(0), Function0<Unit> {

    override operator fun invoke() {
        viewModel.scope.launch { viewModel.switchFavorite() }
    }
}
