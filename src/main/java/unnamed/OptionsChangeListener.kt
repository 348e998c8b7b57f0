/*
 * Relays an option's integer and its checked flag, unchanged, to the fragment's view model through
 * onOptionChecked.
 */
package unnamed

import telsanix.client.order.wishes.options.OptionsFragment

class OptionsChangeListener(private val fragment: OptionsFragment) : (Int, Boolean) -> Unit {
    override fun invoke(intValue: Int, booleanValue: Boolean) {
        fragment.viewModel.onOptionChecked(intValue, booleanValue)
    }
}
