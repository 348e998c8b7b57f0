/*
 * Passes the chosen car class id to the view model's channel, suspending until the channel accepts
 * it.
 */
package unnamed

public suspend fun ExpandedTariffInfoViewModel.selectCarClass(carClassId: Int) {
    carClassChannel.send(carClassId)
}
