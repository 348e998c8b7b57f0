/*
 * Fetches the promo code for the view model's promo action on the background dispatcher and writes
 * it to the view model. When the fetch carries no data, the value already shown is kept.
 */
package unnamed

import kotlinx.coroutines.withContext

class ReloadPromoCodeJob(val viewModel: PromoCodeViewModel) {
    suspend fun reload() {
        val newPromoCode = withContext(CoroutineDispatchers.background) {
            FetchPromoCodeJob(viewModel).fetch()
        }.data
        if (newPromoCode != null) {
            viewModel.promoCode.value = newPromoCode
        }
    }

    class FetchPromoCodeJob(val viewModel: PromoCodeViewModel) {
        /**
         * Asks the view model's repository for the code tied to its current promo action.
         */
        suspend fun fetch() = viewModel.repository.fetchPromoCodeFor(viewModel.promoAction)
    }
}
