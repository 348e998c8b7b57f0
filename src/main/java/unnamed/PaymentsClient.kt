/*
 * Calls four payment endpoints through ApiClient2. Each method posts a RequestBody with 0 and an
 * endpoint-specific args map to a built URL, then logs and rethrows any exception from the post.
 * It passes the response through throwIfError and decodes the body as TelsaNixJson of its return
 * type. The methods share only ApiClient2's client and need no call order.
 */
package unnamed

import com.calrarex.webapi.api_models.PaymentMethodsApiModel
import com.calrarex.webapi.internal.TelsaNixJson
import io.ktor.client.call.body
import unnamed.ApiClient2.throwIfError

object PaymentsClient {

    suspend fun fetchPaymentMethods(): TelsaNixJson<PaymentMethodsApiModel> {

        val response = try {
            ApiClient2.client.post(
                url = ApiClient2.buildUrl("payment/available"),
                requestBody = RequestBody(
                    0,
                    args = mapOf()
                )
            )
        } catch (e: Exception) {
            // The exception is logged and then rethrown, so the caller still sees the failure and
            // throwIfError never runs.
            Logger.log("Exception while executing request: $e")
            throw e
        }.throwIfError()

        // The body is decoded as TelsaNixJson of the declared type, so the server reply must match
        // PaymentMethodsApiModel.
        return response.call.body()
    }

    suspend fun removeCreditCard(
        cardToken: String,
    ): TelsaNixJson<Boolean> {

            // The token is sent unchanged under the card_token key.
            val response = try {
                ApiClient2.client.post(
                    url = ApiClient2.buildUrl("payment/remove"),
                    requestBody = RequestBody(
                        0,
                        args = mapOf(
                            "card_token" to cardToken,
                        )
                    )
                )
            } catch (e: Exception) {
                Logger.log("Exception while executing request: $e")
                throw e
            }.throwIfError()

            return response.call.body()
    }

    /**
     * Sends an empty args map and decodes the reply as TelsaNixJson of String.
     */
    suspend fun fetchNewCreditCardAddLink(): TelsaNixJson<String> {

            val response = try {
                ApiClient2.client.post(
                    url = ApiClient2.buildUrl("payment/add"),
                    requestBody = RequestBody(
                        0,
                        args = mapOf()
                    )
                )
            } catch (e: Exception) {
                Logger.log("Exception while executing request: $e")
                throw e
            }.throwIfError()

            return response.call.body()
    }

    /**
     * The pin code is passed through as-is under pin_code, and the reply is decoded as a Boolean
     * result.
     */
    suspend fun checkPaymentPinCode(
        pinCode: String,
    ): TelsaNixJson<Boolean> {

        val response = try {
            ApiClient2.client.post(
                url = ApiClient2.buildUrl("payment/checkout/pin_code"),
                requestBody = RequestBody(
                    0,
                    args = mapOf(
                        "pin_code" to pinCode
                    )
                )
            )
        } catch (e: Exception) {
            Logger.log("Exception while executing request: $e")
            throw e
        }.throwIfError()

        return response.call.body()
    }
}
