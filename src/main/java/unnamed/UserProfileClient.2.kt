package unnamed

import com.calrarex.webapi.api_models.UserProfileApiModel

interface UserProfileClient {

    /**
     * The companion implements the interface itself, so the interface name can be used directly as
     * the default client.
     */
    companion object : UserProfileClient {
        /**
         * Returns the data of the response, which may be null.
         */
        suspend fun fetchUserProfileInfo(): UserProfileApiModel? =
            UserProfileApi.fetchUserProfileInfo().data

        suspend fun updateUserName(name: String): Boolean =
            UserProfileApi.updateUserName(name).data

        suspend fun updateUserEmail(email: String): Boolean =
            UserProfileApi.updateUserEmail(email).data
    }
}
