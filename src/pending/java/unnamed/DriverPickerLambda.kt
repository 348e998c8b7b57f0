/*
 * Captures the arguments of a DriverManagementList call and replays it when invoked with a
 * composer. The force argument is unused, changed gets bit 0 set, and defaults passes through
 * unchanged.
 */
package unnamed

import telsanix.client.domain.drivers.Driver

class DriverPickerLambda(val viewModel: DriverListHost, val driverState: DriverManagementListViewModel.ListState, val onSelect: (Driver) -> Unit, val onDismiss: () -> Unit, val changed: Int, val defaults: Int) :
    Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, force: Int) {
        DriverManagementList(listViewModel = viewModel, state = driverState, onSelect = onSelect, onDialogDismiss = onDismiss, composer = composer, changed = changed or 1, defaults = defaults)
    }
}
