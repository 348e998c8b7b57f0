/*
 * Hosts expose one mutable Int state flow that their view models read.
 */
package unnamed

import kotlinx.coroutines.flow.MutableStateFlow

/** An activity that publishes its screen state (the keyboard's height) to its view models. */
interface ViewModelHost {
    val screenState: MutableStateFlow<Int>
}
