/*
 * Handles a fragment result by requiring a VoidResult under the order-click key, throwing
 * IllegalStateException when it is absent, then runs the owner's onOrderClick.
 */
package unnamed

import android.os.Bundle

class ExpandedTariffResultListener(val owner: ExpandedTariffPagerHost) : ResultListener2 {
    override fun onResult(data: Bundle, requestKey: String) {
        data.getParcelable<VoidResult>("ExpandedTariffPagerFrag::ORDER_CLICK")
            ?: throw IllegalStateException("Fragment result value with key ExpandedTariffPagerFrag::ORDER_CLICK is null or is not void result")

        owner.onOrderClick.invoke()
    }
}
