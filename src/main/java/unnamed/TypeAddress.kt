/*
 * Wraps two address search GET endpoints: house numbers for a city and street, and a one-row
 * search by input text, city and x/y coordinates. Each call builds the default request from
 * ApiClient2 and adds the arguments as query parameters. It then runs throwIfError before decoding
 * the body into a TelsaNixJson list.
 */
package unnamed

import com.calrarex.webapi.address_search.SearchAddressApiModel
import com.calrarex.webapi.address_search.SearchAddressHouseApiModel
import com.calrarex.webapi.internal.TelsaNixJson
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import unnamed.ApiClient2.throwIfError

object TypeAddress {
    suspend fun fetchStreetHouses(
        city: String,
        street: String,
    ): TelsaNixJson<List<SearchAddressHouseApiModel>> = ApiClient2.createDefaultRequest().get(ApiClient2.buildUrl("map/searchaddress/house")) {
        parameter("city", city)
        parameter("street", street)
    }.throwIfError().body()

    suspend fun searchMultiOneRow(
        input: String,
        city: String,
        x: Double,
        y: Double,
    ): TelsaNixJson<List<SearchAddressApiModel>> =
        ApiClient2.createDefaultRequest().get(ApiClient2.buildUrl("map/searchaddress/multi_one_row")) {
            parameter("input", input)
            parameter("city", city)
            parameter("x", x)
            parameter("y", y)
        }.throwIfError().body()
}
