package unnamed

/**
 * Returns whatever the firms' initial load (a fresh firm list, and the firm chosen by location
 * when there is one) returns, without handling errors.
 */
internal suspend fun StartViewModel.initInternalResult() = firmsService.getFirmSelectionMode()
