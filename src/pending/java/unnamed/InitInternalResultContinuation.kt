package unnamed

/**
 * Returns whatever loadInitialData returns, without handling errors.
 */
internal suspend fun StartViewModel.initInternalResult() = firmsService.loadInitialData()
