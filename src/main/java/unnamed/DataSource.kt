/*
 * Suspending operations to fetch an Account and to update or delete a profile.
 */
package unnamed

interface DataSource {
    suspend fun getProfile(): Account
    suspend fun updateProfile(profile: String)
    suspend fun deleteProfile(delete: String)
}
