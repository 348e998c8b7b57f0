/*
 * Sends the two password requests through ApiClient2.apiCall with the same four parameters; only
 * the path differs. The result is null when the reply carries no data.
 */
package unnamed

import com.calrarex.webapi.api_models.PassRequestKeyMessageApiModel

/**
 * The password (code) requests: phone "+digits", the firm's ip and id, and hash, the request's
 * signature (see PasswordRequestServiceImpl).
 */
internal object PasswordApi {
    suspend fun requestSmsPassword(phone: String, ip: String, firmId: String, hash: String): PassRequestKeyMessageApiModel? =
        ApiClient2.apiCall<PassRequestKeyMessageApiModel>("account/get/sms_password", params(phone, ip, firmId, hash)).data

    suspend fun requestCallPassword(phone: String, ip: String, firmId: String, hash: String): PassRequestKeyMessageApiModel? =
        ApiClient2.apiCall<PassRequestKeyMessageApiModel>("account/get/call_password", params(phone, ip, firmId, hash)).data

    /**
     * The keys are the server's parameter names, so firmId goes out as id_firm.
     */
    private fun params(phone: String, ip: String, firmId: String, hash: String) =
        mapOf("phone" to phone, "ip" to ip, "id_firm" to firmId, "hash" to hash)
}
