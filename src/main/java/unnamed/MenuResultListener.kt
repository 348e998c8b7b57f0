/*
 * Reads the string stored under the result key and hands it to the menu's view model.
 */
package unnamed

import android.os.Bundle
import kotlinx.coroutines.launch
import telsanix.client.order.wishes.menu.OrderWishesMenu

internal class MenuResultListener(
    private val menu: OrderWishesMenu
) : ResultListener2 {

    override fun onFragmentResult(result: Bundle, requestKey: String) {
        // A missing value throws instead of being skipped.
        val value = result.getString("OrderForAnotherPersonFragment::RESULT")
            ?: throw IllegalStateException(
                "Fragment result value with key OrderForAnotherPersonFragment::RESULT of type String must not be null"
            )
        val viewModel = menu.viewModel
        // Runs on the view model's own scope, so that scope's lifetime and dispatcher apply.
        viewModel.scope.launch {
            viewModel.setOrderForAnotherPerson(value)
        }
    }
}
