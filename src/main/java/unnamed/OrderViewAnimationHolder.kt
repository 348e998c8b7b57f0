/*
 * Pairs an OrderViewImpl with a mutable ValueAnimator slot that is null until it is assigned.
 */
package unnamed

import android.animation.ValueAnimator
import telsanix.client.main.order_view.impl.OrderViewImpl

class OrderViewAnimationHolder(
    val orderView: OrderViewImpl,
) {
    var animator: ValueAnimator? = null
}
