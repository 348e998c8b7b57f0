/*
 * Fetches the list of car classes with a GET to order/get/car_classes carrying destination=true
 * and add_info=true as query parameters. Request exceptions are logged and rethrown, and error
 * responses go through ApiClient2.throwIfError. The body is then decoded as a TelsaNixJson
 * wrapper, and its data list is returned.
 */
package unnamed

import com.calrarex.webapi.car_classes.CarClassApiModel
import com.calrarex.webapi.internal.TelsaNixJson
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter

object CarClassesClient {
    suspend fun getCarClasses(): List<CarClassApiModel> {
        val carClasses = mapOf("destination" to true, "add_info" to true)

        val response = try {
            ApiClient2.createDefaultRequest().run {
                get(ApiClient2.buildUrl("order/get/car_classes")) {
                    carClasses.forEach { (key, value) -> parameter(key, value) }
                }
            }
        } catch (e: Exception) {
            Logger2.e("Exception while executing request: ", e)
            throw e
        }
        // The error check runs before decoding, so a failed response never reaches body parsing.
        val checkedResponse = ApiClient2.throwIfError(response)

        val telsaNixResponse =
            checkedResponse.call.body<TelsaNixJson<List<CarClassApiModel>>>()
        return telsaNixResponse.data
    }
}
