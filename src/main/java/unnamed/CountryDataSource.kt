/*
 * getCountries is not suspending, so implementations return the list directly on the caller's
 * thread.
 */
package unnamed

/** Gives the phone widget the countries (phone masks) to choose from. */
interface CountryDataSource {
    fun getCountries(): List<Country>
}
