/*
 * Passes the rider, which may be null, to setWhoWillRide on the repository's wishes().
 */
package unnamed

class SetResultContinuation(private val viewModel: OrderWishesMenuViewModel, private val rider: String?) {
    suspend operator fun invoke() {
        viewModel.repository.wishes().setWhoWillRide(rider)
    }
}
