/*
 * Maps the reply of Options.loadOptions into domain Options one entry at a time, keeping the
 * reply's order.
 */
package unnamed

import telsanix.client.domain.options.Option

/**
 * Reads the order options from the firm server (order/get/options); an entry without an id is
 * skipped, missing texts and lists become empty.
 */
class OptionsStore : OptionsRepository {
    /**
     * return@mapNotNull null drops only that entry; for example, ids [5, null, 7] give two
     * options.
     */
    override suspend fun load(): List<Option> = Options.loadOptions().data.mapNotNull { api ->
        Option(
            api.optionId ?: return@mapNotNull null,
            api.name ?: "",
            api.description ?: "",
            api.isCritical ?: false,
            api.forbiddenOptions ?: emptyList()
        )
    }
}
