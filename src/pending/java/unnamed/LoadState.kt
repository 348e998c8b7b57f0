/*
 * Two view states, loading and loaded, each a singleton object.
 */
package unnamed

sealed class LoadState : ViewState() {
    object Loading : LoadState()
    object Loaded : LoadState()
}
