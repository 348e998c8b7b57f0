/*
 * Callback that posts the fragment's phone input as a string fragment result under a fixed key, or
 * an empty string when the phone number is null.
 */
package unnamed

import telsanix.client.order.wishes.order_for_friend.OrderForAnotherPersonFragment

class SendPhoneResultAction(private val fragment: OrderForAnotherPersonFragment) : Function0<Unit> {
    override fun invoke() {
        CommonUtils.setFragmentResultString(
            this.fragment,
            "OrderForAnotherPersonFragment::RESULT",
            this.fragment.binding.phoneInput.phoneNumber ?: ""
        )
    }
}
