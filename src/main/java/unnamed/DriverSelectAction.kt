/*
 * Binds one driver to a callback, so calling with no arguments runs onSelect(driver).
 */
package unnamed

import telsanix.client.domain.drivers.Driver

class DriverSelectAction(
    private val onSelect: (Driver) -> Unit,
    private val driver: Driver,
) : () -> Unit {
    override fun invoke() {
        onSelect(driver)
    }
}
