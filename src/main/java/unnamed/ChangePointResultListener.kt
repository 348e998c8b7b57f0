/*
 * Handles a search sheet result: a Selected result becomes a MovePoint action for the stored
 * index, and any other result is ignored.
 */
package unnamed

/** Moves the order's point at index to the point the search picked (order/set/address). */
internal class ChangePointResultListener(
    private val item: OrderViewPagerItem,
    private val index: Int
) : (OneRowSearchResult) -> Unit {
    override fun invoke(result: OneRowSearchResult) {
        if (result is OneRowSearchResult.Selected) {
            item.viewModel().getCreatedOrders().handleAction(CreatedOrdersMainDelegate.Action.MovePoint(index, result.point))
        }
    }
}
