package unnamed

import com.calrarex.price.additional.AdditionalPriceChangeViewModel

/**
 * Applies the chosen added price through the given view model.
 */
suspend fun AdditionalPriceChangeApplyJob(viewModel: AdditionalPriceChangeViewModel, changeId: Int) {
    viewModel.applyPrice(changeId)
}
