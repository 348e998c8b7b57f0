/*
 * Posts to three account endpoints and returns the decoded response, and UserProfileClient's
 * companion hands back only each response's data. Every UserProfileApi call builds a fresh default
 * request, logs and rethrows any exception raised while sending, then passes the response through
 * throwIfError before decoding it as TelsaNixJson. Nothing is retried or cached.
 */
package unnamed

import com.calrarex.webapi.api_models.UserProfileApiModel
import com.calrarex.webapi.internal.TelsaNixJson
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import unnamed.ApiClient2.buildUrl
import unnamed.ApiClient2.createDefaultRequest
import unnamed.ApiClient2.throwIfError

internal object UserProfileApi {

    suspend fun fetchUserProfileInfo(): TelsaNixJson<UserProfileApiModel> {
        // Only the request itself is logged on failure.
        val response = try {
            createDefaultRequest().post(buildUrl("account/get/user_data")) {
                // An empty map is set as the body, so the request still carries a body built from
                // it rather than none.
                setBody(emptyMap<String, String>())
            }
        } catch (ex: Exception) {
            Logger.error("Exception while executing request: ", ex)
            throw ex
        }
        return response.throwIfError().body<TelsaNixJson<UserProfileApiModel>>()
    }

    suspend fun updateUserName(
        userName: String
    ): TelsaNixJson<Boolean> {
        // This single entry is the whole request body, and the name is sent unchanged, with no
        // trimming or checks here.
        val body = mapOf("name" to userName)
        val response = try {
            createDefaultRequest().post(buildUrl("account/set/user_name")) {
                setBody(body)
            }
        } catch (ex: Exception) {
            Logger.error("Exception while executing request: ", ex)
            throw ex
        }
        return response.throwIfError().body<TelsaNixJson<Boolean>>()
    }

    suspend fun updateUserEmail(
        email: String
    ): TelsaNixJson<Boolean> {
        val body = mapOf("email" to email)
        val response = try {
            createDefaultRequest().post(buildUrl("account/set/user_email")) {
                setBody(body)
            }
        } catch (ex: Exception) {
            Logger.error("Exception while executing request: ", ex)
            throw ex
        }
        return response.throwIfError().body<TelsaNixJson<Boolean>>()
    }
}

interface UserProfileClient {

    /**
     * The companion implements the interface itself, so UserProfileClient.fetchUserProfileInfo()
     * works without an instance and the companion can be passed where a UserProfileClient is
     * expected.
     */
    companion object : UserProfileClient {
        suspend fun fetchUserProfileInfo(): UserProfileApiModel? =
            UserProfileApi.fetchUserProfileInfo().data

        suspend fun updateUserName(name: String): Boolean =
            UserProfileApi.updateUserName(name).data

        suspend fun updateUserEmail(email: String): Boolean =
            UserProfileApi.updateUserEmail(email).data
    }
}
