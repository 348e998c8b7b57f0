/*
 * Orders OrderItem values by their orderId, leaving the actual comparison to
 * NavigationHelper.compareIds.
 */
package unnamed

import java.util.Comparator

class ByStartComparator : Comparator<CreatedOrdersMainDelegate.OrderItem> {
  override fun compare(a: CreatedOrdersMainDelegate.OrderItem, b: CreatedOrdersMainDelegate.OrderItem): Int {
    return NavigationHelper.compareIds(a.orderId, b.orderId)
  }
}
