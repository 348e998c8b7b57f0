/*
 * Steps back one selection level: clears city when both are set, otherwise country, publishing new
 * state each time; with no country it emits FirmSelection.Unavailable instead.
 */
package unnamed

suspend fun ServiceChooseViewModel.back() {
    
    if((country != null)&&(city != null)) {
        city = null
        publishState()
    } else if(country != null) {
        country = null
        publishState()
    } else {
        selectFirmUseCase.emit(ServiceChooseViewModel.FirmSelection.Unavailable)
    }
}
