/*
 * Builds an Account from the remote user profile plus the locally stored firm and phone, and sends
 * email and name changes to the profile client. getProfile reads the remote profile first, then
 * the firm and phone.
 */
package unnamed

import com.calrarex.webapi.api_models.UserProfileApiModel

class AccountRepositoryImpl : DataSource {
	override suspend fun getProfile(): Account {
		// A missing profile fails the whole call, so no partial Account is built.
		val profile: UserProfileApiModel = UserProfileClient.fetchUserProfileInfo() ?: throw IllegalStateException("No profile in the reply")
		val firm = TaxiFirmPrefs.loadFirm()
		val sign = PhoneStorage.currentPhone()
		return Account(
			firm = firm,
			phone = sign,
			name = profile.name ?: "",
			email = profile.email ?: "",
			blockedReason = if (profile.isBlocked) profile.blockedReason ?: "" else null,
			isReception = profile.isReception.orFalse(),
			successfulRidesCount = profile.successfulRidesCount ?: -1,
		)
	}
	
	override suspend fun updateProfile(email: String) {
		val api = UserProfileClient.Companion
		api.updateUserEmail(email)
	}
	
	override suspend fun deleteProfile(name: String) {
		val api = UserProfileClient.Companion
		api.updateUserName(name)
	}
}
