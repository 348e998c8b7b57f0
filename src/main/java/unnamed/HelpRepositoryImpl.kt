/*
 * Loads help items from HelpApi once, maps them to HelpItem and serves later calls from an
 * in-memory cache.
 */
package unnamed

class HelpRepositoryImpl : HelpRepository {

    private var cache: List<HelpItem> = emptyList()

    override suspend fun findAll(): List<HelpItem> {
        // An empty fetch leaves the cache empty, so every call then fetches again.
        if (cache.isNotEmpty()) {
            return cache
        }
        // "devs" maps to DEVELOPERS and any other category maps to DIRECTOR.
        val result = HelpApi.fetchAll().map { model ->
            HelpItem(
                id = model.id,
                parentId = model.parentId,
                title = model.name,
                description = model.description.orEmpty(),
                category = when (model.category) {
                    "devs" -> HelpItem.HelpCategory.DEVELOPERS
                    else -> HelpItem.HelpCategory.DIRECTOR
                },
            )
        }
        cache = result
        return result
    }
}
