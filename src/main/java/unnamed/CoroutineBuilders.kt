package unnamed

import kotlinx.datetime.toLocalDateTime

object CoroutineBuilders {
    private val settingsStorage = KeyValueStorage("telsanix_settings")

    /** The app's saved settings (firm, session token; api.md 12.1). */
    fun settings(): KeyValueStorage = settingsStorage

    /** The text to show for a failure: its message, else the error itself. */
    fun toMessage(error: Any): String = error.errorMessage().orEmpty()

    /** The interface texts by key alone. */
    fun localization(): LocalStrings = LocalStrings

    fun toLocalDateTime(instant: kotlinx.datetime.Instant, timeZone: kotlinx.datetime.TimeZone): kotlinx.datetime.LocalDateTime =
        instant.toLocalDateTime(timeZone)
}
