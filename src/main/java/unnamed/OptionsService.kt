/*
 * The options are exposed as a StateFlow that always holds a list, with a gate that holds reloads
 * back until they are allowed.
 */
package unnamed

import kotlinx.coroutines.flow.StateFlow
import telsanix.client.domain.options.Option

/**
 * The order options of the firm, reloaded on language and account changes.
 */
interface OptionsService {
    val options: StateFlow<List<Option>>

    /**
     * Tells the service whether loading is allowed now; a reload asked for while it was not runs
     * once it is.
     */
    suspend fun onLoadedChanged(loaded: Boolean)
}
