/*
 * A LoadingHolder whose loading flag is Compose state, starting false.
 */
package unnamed

import androidx.compose.runtime.mutableStateOf

class LoadingState : LoadingHolder {

    override val isLoading = mutableStateOf(false)
}
