/*
 * Passes the option key and value to the interactor's updateAddresses.
 */
package unnamed

internal suspend fun ExpandedTariffInfoItemViewModel.setCarClassOptionCoroutine(
    optionKey: String,
    optionValue: String
) {
    interactor.updateAddresses(optionKey, optionValue)
}
