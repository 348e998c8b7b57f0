package unnamed

import com.calrarex.webapi.api_models.UserProfileApiModel

class AccountRepositoryImpl : DataSource {
	override suspend fun currentAccount(): AccountState {
		val profile: UserProfileApiModel = UserProfileClient.instance.fetchUserProfileInfo()
		val firm = TaxiFirmPrefs.currentFirm()
		val sign = PhoneStorage.currentPhone()
		// Missing name or email become empty strings; a missing rides count becomes -1.
		return AccountState(
			firm = firm,
			phone = sign,
			name = profile.name ?: "",
			email = profile.email ?: "",
			reason = if (profile.isBlocked) profile.blockedReason ?: "" else null,
			isReception = profile.isReception.orFalse(),
			successfulRidesCount = profile.successfulRidesCount ?: -1,
		)
	}
	
	override suspend fun updateProfile(email: String) {
		val api: UserProfileClient = UserProfileClient.instance
		api.updateUserEmail(email)
	}
	
	/**
	 * Despite the name, this only sends the given name as an update.
	 */
	override suspend fun deleteProfile(name: String) {
		val api: UserProfileClient = UserProfileClient.instance
		api.updateUserName(name)
	}
}
