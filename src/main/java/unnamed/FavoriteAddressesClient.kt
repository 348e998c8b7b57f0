/*
 * Wraps the favorite-address endpoints of the map API as suspend functions for listing, adding,
 * changing and removing saved addresses. Every function builds a parameter map keyed by the
 * server's snake_case names and sends it to ApiClient2 wrapped in a RequestBody whose first
 * argument is 0. They share one failure path: an exception thrown while sending is logged through
 * Logger2 and rethrown unchanged. No state is kept between calls, so they can be made in any
 * order.
 */
package unnamed

import com.calrarex.webapi.api_models.FavoriteAddressApiModel
import com.calrarex.webapi.internal.TelsaNixJson
import io.ktor.client.call.body

/**
 * Each call posts its parameters to a map endpoint, checks the response with throwIfError, then
 * decodes the body as TelsaNixJson of the return type.
 */
object FavoriteAddressesClient {
    suspend fun fetchFavoriteAddresses(
        clientAddress: Boolean
    ): TelsaNixJson<List<FavoriteAddressApiModel>> {
        val params = mapOf("client_address" to clientAddress)
        // Send failures are logged and then rethrown, so callers still receive the original
        // exception; no retry is attempted.
        val response = try {
            ApiClient2.client.post(
                url = ApiClient2.buildUrl("map/get/favorite_address"),
                requestBody = RequestBody(0, args = params)
            )
        } catch (e: Exception) {
            Logger2.e("Exception while executing request: ", e)
            throw e
        }

        // The body is decoded only after throwIfError has returned, and the declared return type
        // decides what body() deserializes into.
        return ApiClient2.throwIfError(response).call.body()
    }

    suspend fun insertFavoriteAddress(
        desc: String?,
        city: String?,
        street: String?,
        house: String?,
        entrance: String?,
        x: Double,
        y: Double,
        comment: String?,
        sysDesc: String?,
        resType: String?,
        idOrg: String?,
        idAll: String?
    ): TelsaNixJson<Int> {
        // Nullable text fields stay in the map as null entries rather than being left out, while x
        // and y are always present because they are non-null Doubles.
        val params = mapOf(
            "desc" to desc,
            "city" to city,
            "street" to street,
            "house" to house,
            "entrance" to entrance,
            "x" to x,
            "y" to y,
            "comment" to comment,
            "sys_desc" to sysDesc,
            "res_type" to resType,
            "id_org" to idOrg,
            "id_all" to idAll
        )

        val response = try {
            ApiClient2.client.post(
                url = ApiClient2.buildUrl("map/set/favorite_address"),
                requestBody = RequestBody(0, args = params)
            )
        } catch (e: Exception) {
            Logger2.e("Exception while executing request: ", e)
            throw e
        }

        // The decoded Int is returned as is; this function does not inspect it further.
        return ApiClient2.throwIfError(response).call.body()
    }

    suspend fun updateFavoriteAddress(
        desc: String?,
        city: String?,
        street: String?,
        house: String?,
        entrance: String?,
        x: Double,
        y: Double,
        comment: String?,
        sysDesc: String?,
        resType: String?,
        id: Int,
        idOrg: String?,
        idAll: String?
    ): TelsaNixJson<Boolean> {
        // Same fields as insertFavoriteAddress plus id, which picks the address to change; every
        // field is sent on each update, including null ones.
        val params = mapOf(
            "desc" to desc,
            "city" to city,
            "street" to street,
            "house" to house,
            "entrance" to entrance,
            "x" to x,
            "y" to y,
            "comment" to comment,
            "sys_desc" to sysDesc,
            "res_type" to resType,
            "id" to id,
            "id_org" to idOrg,
            "id_all" to idAll
        )

        val response = try {
            ApiClient2.client.post(
                url = ApiClient2.buildUrl("map/update/favorite_address"),
                requestBody = RequestBody(0, args = params)
            )
        } catch (e: Exception) {
            Logger2.e("Exception while executing request: ", e)
            throw e
        }

        return ApiClient2.throwIfError(response).call.body()
    }

    /**
     * Only the id is sent. The result is decoded as TelsaNixJson<Boolean>.
     */
    suspend fun deleteFavoriteAddress(id: Int): TelsaNixJson<Boolean> {
        val params = mapOf("id" to id)
        val response = try {
            ApiClient2.client.post(
                url = ApiClient2.buildUrl("map/del/favorite_address"),
                requestBody = RequestBody(0, args = params)
            )
        } catch (e: Exception) {
            Logger2.e("Exception while executing request: ", e)
            throw e
        }

        return ApiClient2.throwIfError(response).call.body()
    }

}
