/*
 * Declares where the entrance picker gets its names and its resume hook.
 */
package unnamed

import kotlinx.coroutines.flow.StateFlow

/**
 * The entrance names the firm knows, for the entrance picker.
 */
interface EntrancesService {
    val entrancesState: StateFlow<List<String>>

    /**
     * Called when the screen comes back; a web resume replays a load that was put off.
     */
    suspend fun onResume(isWeb: Boolean)
}
