/*
 * Two-argument callback that forwards an option id and its checked state to setOptionChecked on
 * the view model of CriticalOptionsAlertFragment.
 */
package unnamed

import telsanix.client.order.wishes.options.critical.CriticalOptionsAlertFragment

class OptionToggleHandler(val fragment: CriticalOptionsAlertFragment) : LambdaBase(2),
    Function2<Int, Boolean, Unit> {
    override operator fun invoke(optionId: Int, checked: Boolean) {
        this.fragment.viewModel.setOptionChecked(optionId, checked)
    }
}
