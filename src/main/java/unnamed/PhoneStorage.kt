/*
 * currentPhone gives an empty string when nothing is stored, and save(null) deletes the key
 * instead of storing a value.
 */
package unnamed

/** The phone the user signed in with ("+" and digits), kept with the session token. */
object PhoneStorage {
    private const val KEY = "TaxiFirmPrefs::accountPhone"

    fun currentPhone(): String = CoroutineBuilders.settings().getStringOrNull(KEY).orEmpty()

    fun save(phone: String?) {
        if (phone == null) CoroutineBuilders.settings().remove(KEY) else CoroutineBuilders.settings().putString(KEY, phone)
    }
}
