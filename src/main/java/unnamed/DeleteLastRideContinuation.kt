/*
 * Deletes the view model's last order through its use case and reports the result on the view
 * model's channel as events.
 */
package unnamed

import telsanix.client.order.info.OrderInfoViewModel

suspend fun deleteLastRide(viewModel: OrderInfoViewModel) {
    viewModel.useCase.deleteLastOrder(viewModel.order).apply {
        data?.apply {
            if (this) {
                viewModel.channel.send(OrderInfoViewModel.Event.Deleted) // emit successful delete of order
            }
        }

        // Checked apart from data, so a result holding true data and an error sends Deleted, then
        // Failure.
        error?.apply {
            viewModel.channel.send(
                OrderInfoViewModel.Event.Failure(
                    mapError(this)
                )
            ) // emit failure event
        }
    }
}
