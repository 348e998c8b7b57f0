/*
 * Exposes the loaded phone masks and the selected one as StateFlows, a formatter built from them,
 * and a hook that is told when the network comes or goes.
 */
package unnamed

import kotlinx.coroutines.flow.StateFlow

/** The phone masks of the countries the firm serves, for the phone entry (PhoneNumberServiceImpl). */
interface ViewModelDependency {
    val masks: StateFlow<List<PhoneMask>>

    /** The mask of the firm's own dial code. */
    val selectedMask: StateFlow<PhoneMask>

    /** Formats a typed phone by the loaded masks; waits for a running load first. */
    suspend fun formatter(): TextMapper

    suspend fun onNetworkStateChanged(connected: Boolean)
}
