/*
 * Holds one Store, built from StoreConfig, for the ViewModel's lifetime.
 */
package unnamed

import androidx.lifecycle.ViewModel

class StateViewModel : ViewModel() {
    val store = Store(StoreConfig)
}
