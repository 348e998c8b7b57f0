/*
 * ViewModel holding a coroutine scope wrapper built from DefaultInstanceHolder.instance.
 */
package unnamed

import androidx.lifecycle.ViewModel

class ResourceViewModel() : ViewModel() {
    private val coroutineScope = CoroutineScopeWrapper(DefaultInstanceHolder.instance)
}
