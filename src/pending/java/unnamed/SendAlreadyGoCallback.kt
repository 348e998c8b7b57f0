/*
 * A function object whose invocation calls sendAlreadyGo on the stored view model.
 */
package unnamed

internal class SendAlreadyGoCallback(private val viewModel: OrderInfoViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.sendAlreadyGo()
    }
}
