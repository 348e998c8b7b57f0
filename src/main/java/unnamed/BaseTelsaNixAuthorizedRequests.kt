package unnamed

import com.calrarex.webapi.internal.TelsaNixJson
import io.ktor.client.call.body
import io.ktor.client.request.setBody
import unnamed.ApiClient2.buildUrl
import unnamed.ApiClient2.createDefaultRequest
import unnamed.ApiClient2.throwIfError

/**
 * Each call sends a fixed map as the POST body to an account or banner endpoint, and returns the
 * decoded TelsaNixJson result after throwIfError has run on the response.
 */
object BaseTelsaNixAuthorizedRequests
{
    suspend fun setDeviceToken(token : String) : TelsaNixJson<Boolean>
    {
        // fcmpro is always sent as 0 next to the token.
        val body = mapOf(
            Pair("device_token", token),
            Pair("fcmpro", 0)
        )

        // Any exception from building or sending the request is rethrown unchanged, so callers see
        // the original type and stack.
        val request = try
        {
            createDefaultRequest().postRequest(buildUrl("account/set/device_token")) {
                setBody(body)
            }
        }
        catch (e : Exception)
        {
            // Failures are rethrown to the caller
            val message = "Exception while executing request: $e"
            throw e
        }
        // throwIfError runs before decoding, so a failed response never reaches
        // body<TelsaNixJson<Boolean>>().
        return request.throwIfError().body<TelsaNixJson<Boolean>>()
    }

    suspend fun markBannerTouched() : TelsaNixJson<Boolean>
    {
        // banner_id is always 0, so this call never names the banner that was touched.
        val body = mapOf(
            Pair("banner_id", 0)
        )

        val request = try
        {
            createDefaultRequest().postRequest(buildUrl("banners/set/touched")) {
                setBody(body)
            }
        }
        catch (e : Exception)
        {
            // Failures are rethrown to the caller
            val message = "Exception while executing request: $e"
            throw e
        }
        return request.throwIfError().body<TelsaNixJson<Boolean>>()
    }


    suspend fun setDeviceInfo(info : String) : TelsaNixJson<Boolean>
    {
        val body = mapOf(
            Pair("info", info)
        )

        val request = try
        {
            createDefaultRequest().postRequest(buildUrl("account/set/device_info")) {
                setBody(body)
            }
        }
        catch (e : Exception)
        {
            // Failures are rethrown to the caller
            val message = "Exception while executing request: $e"
            throw e
        }
        return request.throwIfError().body<TelsaNixJson<Boolean>>()
    }

    // The driverId goes out under the key driver_who_invited, and the reply is decoded as a String
    // payload rather than a Boolean: null when accepted, else the reason.
    suspend fun setDriverBortId(driverId : String) : TelsaNixJson<String?>
    {
        val body = mapOf(
            Pair("driver_who_invited", driverId)
        )

        val request = try
        {
            createDefaultRequest().postRequest(buildUrl("account/set/driver_who_invited")) {
                setBody(body)
            }
        }
        catch (e : Exception)
        {
            // Failures are rethrown to the caller
            val message = "Exception while executing request: $e"
            throw e
        }
        return request.throwIfError().body<TelsaNixJson<String?>>()
    }

    // Like setDriverBortId, the response carries a String payload.
    suspend fun setFriendPromocode(promo : String) : TelsaNixJson<String?>
    {
        val body = mapOf(
            Pair("promocode", promo)
        )

        val request = try
        {
            createDefaultRequest().postRequest(buildUrl("account/set/promocode")) {
                setBody(body)
            }
        }
        catch (e : Exception)
        {
            // Failures are rethrown to the caller
            val message = "Exception while executing request: $e"
            throw e
        }
        return request.throwIfError().body<TelsaNixJson<String?>>()
    }
}
