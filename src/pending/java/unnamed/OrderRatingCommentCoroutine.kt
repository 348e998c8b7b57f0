/*
 * Hides the keyboard when a host activity exists, suspends on a delay of 100, then dismisses the
 * sheet with true.
 */
package unnamed

import telsanix.client.order.rating.OrderRatingComment

suspend fun OrderRatingComment.dismissInternal() {
    val activity: HostActivity? = this.getHostActivity()
    if (activity != null) {
        ChatActions.hideKeyboard(activity)
    }
    ContinuationResults.delay(100L)
    this.dismissSheet(true)
}
