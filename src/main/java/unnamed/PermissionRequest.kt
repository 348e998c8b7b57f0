/*
 * ViewModel holding a dirty flag, last key, Int-keyed callback cache and callback flow.
 */
package unnamed

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow

class PermissionRequest : ViewModel() {
    var dirty = false

    var lastKey = ""

    var cache: HashMap<Int, () -> Unit>? = null

    val events = MutableSharedFlow<Function0<Unit>>()
}
