package unnamed

/**
 * Returns whatever loadInitialData returns, without handling errors.
 */
private suspend fun StartViewModel.initInternalResult() = firmsService.loadInitialData()
