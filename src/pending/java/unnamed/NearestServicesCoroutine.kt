/*
 * Runs the action on the item first, then suspends while the sheet hides.
 */
package unnamed

suspend fun LaunchScope.nearestServicesCoroutine(
    action: (ServiceItem) -> Unit,
    item: ServiceItem,
    sheetState: SheetState
) {
    action(item)
    sheetState.hide()
}
