/*
 * Suspend function that returns the help list items fetched from the interactor's help service.
 */
package unnamed

internal class HelpListItemsContinuation(private val interactor: HelpListInteractor) : suspend (CoroutineScope) -> List<HelpListItem> {
    override suspend fun invoke(scope: CoroutineScope): List<HelpListItem> {
        return interactor.helpService.fetchItems()
    }
}
