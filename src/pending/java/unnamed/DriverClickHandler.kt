/*
 * Turns a driver tap into an OfferToDriver action sent to the fragment view model's created-orders
 * delegate.
 */
package unnamed

import telsanix.client.domain.drivers.Driver
import telsanix.client.main.MainFragment

private class DriverClickHandler(private val fragment: MainFragment) : Function1<Driver, Unit> {
    override fun invoke(driver: Driver) {
        fragment.viewModel.createdOrdersDelegate.onAction(CreatedOrdersMainDelegate.Action.OfferToDriver(driver))
    }
}
