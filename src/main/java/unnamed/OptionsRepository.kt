/*
 * A single suspending call returns the whole options list.
 */
package unnamed

import telsanix.client.domain.options.Option

/**
 * Loads the order options the firm offers; OptionsServiceImpl keeps the loaded list.
 */
interface OptionsRepository {
    suspend fun load(): List<Option>
}
