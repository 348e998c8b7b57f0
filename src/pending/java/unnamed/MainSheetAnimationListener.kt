/*
 * When an animation ends, moves the fragment's bottom sheet at most once per order status, then
 * shows the current order if there is one. orderSheetStates keeps, per order id, a pair of flags
 * for whether the searching and on-the-way moves were already made. An id with no entry starts
 * from (false, false).
 */
package unnamed

import android.animation.Animator
import telsanix.client.domain.current_orders.Order
import telsanix.client.domain.current_orders.OrderStatus
import telsanix.client.main.MainFragment

class MainSheetAnimationListener(val fragment: MainFragment) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {}
    override fun onAnimationEnd(animator: Animator) {
        val order: Order? = fragment.getViewModel().getOrderState().currentOrder.currentValue()
        val isSearch = order?.status == OrderStatus.SEARCHING_CAR
        val isWay = order?.status == OrderStatus.ON_THE_WAY
        val orderId: Int = toIntOrZero(order?.id)
        var states: Pair<Boolean, Boolean>? = fragment.orderSheetStates[orderId]
        if (states == null) {
            states = Pair(false, false)
        }
        // Searching sets state 3 and marks the first flag; on the way sets state 4 and marks the
        // second, keeping the other flag as it was.
        if (isSearch && !states.first) {
            fragment.getSheetBehavior().setState(3)
            fragment.orderSheetStates.put(orderId, Pair(true, states.second))
        } else if (isWay && !states.second) {
            fragment.getSheetBehavior().setState(4)
            fragment.orderSheetStates.put(orderId, Pair(states.first, true))
        }
        if (order != null) {
            MainFragment.showOrder(fragment, order)
        }
    }

    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}

}
