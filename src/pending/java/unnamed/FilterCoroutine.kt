/*
 * Builds a fresh hint and publishes a Loaded state with it, the given variants, and isOffline as
 * showApplyVariants.
 */
package unnamed

internal fun EntrancesViewModel.applyFilter(
    variants: List<String>?,
    isOffline: Boolean
) {
    val hint = buildHint()
    _hintState.value = EntrancesViewModel.UiState.Loaded(
        hint = hint,
        variants = variants,
        showApplyVariants = isOffline
    )
}
