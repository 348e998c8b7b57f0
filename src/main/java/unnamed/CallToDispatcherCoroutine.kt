/*
 * Reads the dispatcher phone setting as a String and sends a call action carrying that number.
 */
package unnamed

suspend fun SupportViewModel.callToDispatcher() {
    val number = settingsService.dispatcherPhone().value as String
    events.send(SupportViewModel.SupportAction.CallToDispatcherAction(number))
}
