/*
 * View model holding an API service, an event stream that replays nothing, and a flag starting
 * false.
 */
package unnamed

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class ServiceViewModel(val service: ApiService) : ViewModel() {
    val events = MutableSharedFlow<Any>()
    val flagState = MutableStateFlow(false)
}
