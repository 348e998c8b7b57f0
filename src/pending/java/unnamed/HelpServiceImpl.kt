/*
 * Loads help items from the repository and returns them as a Result, turning any Exception into a
 * failure.
 */
package unnamed

class HelpServiceImpl(private val repository: HelpRepository) : HelpService {
    override suspend fun fetchItems(): Result<List<HelpItem>> = try {
        val list = repository.loadItems()
        Result(list)
    } catch (e: Exception) {
        failureOf(e)
    }
}
