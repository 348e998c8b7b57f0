/*
 * Applies the comment returned under OrderRatingComment::commentCallback to the rating fragment's
 * state. A missing string throws, a null current state leaves the state unchanged, and otherwise a
 * copy with the new comment goes to mutableState.j.
 */
package unnamed

import android.os.Bundle
import telsanix.client.order.rating.OrderRatingFragment

class OrderCommentResultListener(private val fragment: OrderRatingFragment) : xq1 {

    override fun a(bundle: Bundle, s: String) {
        val result = bundle.getString("OrderRatingComment::commentCallback")
            ?: throw IllegalStateException("Fragment result value with key OrderRatingComment::commentCallback of type String must not be null")

        fragment.viewModel.let {
            val state = (it.state.d() as OrderRatingState?) ?: return
            it.mutableState.j(state.copy(comment = result))
        }
    }
}
