package unnamed

import com.calrarex.webapi.api_models.FavoriteAddressApiModel
import com.calrarex.webapi.internal.TelsaNixJson
import kotlin.reflect.typeOf

/**
 * Each call posts its parameters to a map endpoint, checks the response with throwIfError, then
 * decodes the body as TelsaNixJson of the return type.
 */
object FavoriteAddressesClient {
    suspend fun fetchFavoriteAddresses(
        clientAddress: Boolean
    ): TelsaNixJson<List<FavoriteAddressApiModel>> {
        val params = mapOf("client_address" to clientAddress)
        // Request failures are logged and then rethrown unchanged, so callers still receive the
        // original exception.
        val response: l32 = try {
            HttpRequests.post(
                ApiClient2.createDefaultRequest(),
                ApiClient2.buildUrl("map/get/favorite_address"),
                j80(0, params)
            )
        } catch (e: Exception) {
            Logger2.instance
            LogUtils.error("Exception while executing request: ", e)
            throw e
        }

        // Error responses are rejected here, before any decoding of the body.
        val call = ApiClient2.throwIfError(response).b()
        // typeOf keeps the full generic type, including the list element type, for the decoder.
        val type = typeOf<TelsaNixJson<List<FavoriteAddressApiModel>>>()
        // The cast is unchecked and relies on the decoder producing the type that was passed in.
        return call.a(dg5(ah5.e(type), TelsaNixJson::class, type)) as TelsaNixJson<List<FavoriteAddressApiModel>>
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
        // Null arguments stay in the map as keys with null values, because mapOf does not drop
        // them.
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

        val response: l32 = try {
            HttpRequests.post(
                ApiClient2.createDefaultRequest(),
                ApiClient2.buildUrl("map/set/favorite_address"),
                j80(0, params)
            )
        } catch (e: Exception) {
            Logger2.instance
            LogUtils.error("Exception while executing request: ", e)
            throw e
        }

        val call = ApiClient2.throwIfError(response).b()
        val type = typeOf<TelsaNixJson<Int>>()
        return call.a(dg5(ah5.e(type), TelsaNixJson::class, type)) as TelsaNixJson<Int>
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
        // Same keys as insertFavoriteAddress plus id. The result is a Boolean instead of an Int.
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

        val response: l32 = try {
            HttpRequests.post(
                ApiClient2.createDefaultRequest(),
                ApiClient2.buildUrl("map/update/favorite_address"),
                j80(0, params)
            )
        } catch (e: Exception) {
            Logger2.instance
            LogUtils.error("Exception while executing request: ", e)
            throw e
        }

        val call = ApiClient2.throwIfError(response).b()
        val type = typeOf<TelsaNixJson<Boolean>>()
        return call.a(dg5(ah5.e(type), TelsaNixJson::class, type)) as TelsaNixJson<Boolean>
    }

    /**
     * Only the id is sent. The result is decoded as TelsaNixJson<Boolean>.
     */
    suspend fun deleteFavoriteAddress(id: Int): TelsaNixJson<Boolean> {
        val params = mapOf("id" to id)
        val response: l32 = try {
            HttpRequests.post(
                ApiClient2.createDefaultRequest(),
                ApiClient2.buildUrl("map/del/favorite_address"),
                j80(0, params)
            )
        } catch (e: Exception) {
            Logger2.instance
            LogUtils.error("Exception while executing request: ", e)
            throw e
        }

        val call = ApiClient2.throwIfError(response).b()
        val type = typeOf<TelsaNixJson<Boolean>>()
        return call.a(dg5(ah5.e(type), TelsaNixJson::class, type)) as TelsaNixJson<Boolean>
    }

}
