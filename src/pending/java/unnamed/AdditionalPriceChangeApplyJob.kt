package unnamed

/**
 * Applies the price change with this id through the given view model.
 */
suspend fun AdditionalPriceChangeApplyJob(viewModel: AdditionalPriceChangeViewModel, changeId: Int) {
    AdditionalPriceChangeViewModel.applyPrice(changeId, viewModel)
}
