/*
 * View model base whose clearing callback is sealed and forwards to an overridable no-op hook.
 */
package unnamed

abstract class ViewModelBase : BaseViewModel() {
    final override fun onCleared() {
        onStart()
    }

    open fun onStart() = Unit
}
