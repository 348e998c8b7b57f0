package unnamed

/**
 * Returns whatever the firms' initial load (a fresh firm list, and the firm chosen by location
 * when there is one) returns, without handling errors; an order link that names a firm (2GIS)
 * then selects that firm.
 */
internal suspend fun StartViewModel.initInternalResult() =
    firmsService.getFirmSelectionMode().also { firmsService.selectFirmFromDeepLinkIfAvailable() }
