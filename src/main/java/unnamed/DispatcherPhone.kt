/*
 * Reads the current value of the dispatcher phone from the component's settings on each call.
 */
package unnamed

/** The taxi dispatcher's phone number from the firm's settings. */
object DispatcherPhone {
    fun number(): String = (AppHolder.component().settingsProvider.get() as SettingsService).dispatcherPhone().value
}
