/*
 * When invoked, pops the back stack of the navigation controller found from the given Compose
 * view, ignoring the result.
 */
package telsanix.client.order.wishes.pre_order

import androidx.compose.ui.platform.ComposeView
import androidx.navigation.findNavController

class PreOrderPopBackAction(private val composeView: ComposeView) : Function0<Unit> {
    override fun invoke() {
        composeView.findNavController().popBackStack()
    }
}
