/*
 * Passes each Effect it receives on to onEvent only when it is an ErrorEffect, and ignores every
 * other Effect.
 */
package unnamed

class EventCollector(
    private val onEvent: (DriverManagementListViewModel.Effect.ErrorEffect) -> Unit
) : suspend (DriverManagementListViewModel.Effect) -> Unit {
    override suspend fun invoke(it: DriverManagementListViewModel.Effect) {
        if (it is DriverManagementListViewModel.Effect.ErrorEffect) onEvent(it)
    }
}
