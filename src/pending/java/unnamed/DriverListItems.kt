/*
 * Renders one driver row of a lazy list. The item index picks the driver, and a click passes that
 * driver to onDriverClick through DriverSelectAction.
 */
package unnamed

import telsanix.client.domain.drivers.Driver

class DriverListItems(
    val drivers: List<Driver>,
    val onDriverClick: (Driver) -> Unit,
) : QuaternaryFunction<LayoutMeasurer, Int, Composer, Int, Unit> {
    override fun invoke(lazyItemProvider: LayoutMeasurer, intValue: Int, paddingValues: Composer, i: Int) {
        // Compose change flags: skip the item when its arguments are unchanged
        val j: Int
        // Bits under mask 14 hold the first argument's state. When they are unset, 4 marks it
        // changed and 2 unchanged, so i = 0 with an unchanged provider gives j = 2.
        if (i and 14 == 0) {
            j = i or if (paddingValues.changed(lazyItemProvider)) 4 else 2
        } else j = i
        val k = if (i and 112 == 0) j or if (paddingValues.changed(intValue)) 32 else 16 else j
        if (k and 731 == 146 && paddingValues.skipping) {
            paddingValues.skipToGroupEnd()
            return
        }
        val element = drivers[intValue]
        DriverListContent.DriverRow(
            element,
            DriverSelectAction(onDriverClick, element),
            paddingValues,
            8
        )
    }
}
