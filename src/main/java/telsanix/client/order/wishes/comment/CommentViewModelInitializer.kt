package telsanix.client.order.wishes.comment

import unnamed.CommentViewModel
import unnamed.Dependencies

// Builds the comment view model from the shared dependencies
object CommentViewModelInitializer : () -> CommentViewModel {
    /**
     * A new view model is built on each call, but it always gets the same shared order service.
     */
    override fun invoke(): CommentViewModel =
        CommentViewModel(Dependencies.DEFAULT.newOrderService)
}
