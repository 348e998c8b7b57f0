/*
 * Reads and writes the call preference through PreferencesApi, returning the data value of each
 * call.
 */
package unnamed

object PreferencesClientCompanion {

	suspend fun getCallPreference(): Boolean = PreferencesApi.getCallPreference().data

	suspend fun setCallPreference(value: Boolean): Boolean = PreferencesApi.setCallPreference(value).data

}
