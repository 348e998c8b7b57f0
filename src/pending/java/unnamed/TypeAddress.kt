package unnamed

import com.calrarex.webapi.address_search.SearchAddressApiModel
import com.calrarex.webapi.address_search.SearchAddressHouseApiModel
import com.calrarex.webapi.internal.TelsaNixJson

object TypeAddress {
    suspend fun fetchStreetHouses(
        city: String,
        street: String,
    ): TelsaNixJson<List<SearchAddressHouseApiModel>> = defaultAuthorizedClient.safeGet("map/searchaddress/house") {
        parameter("city", city)
        parameter("street", street)
    }.throwIfError().bodyAsTelsaNixJson()

    /**
     * Same request and parse rules as fetchStreetHouses, using the one-row multi-search endpoint.
     */
    suspend fun searchMultiOneRow(
        input: String,
        city: String,
        x: Double,
        y: Double,
    ): TelsaNixJson<List<SearchAddressApiModel>> =
        defaultAuthorizedClient.safeGet("map/searchaddress/multi_one_row") {
            parameter("input", input)
            parameter("city", city)
            parameter("x", x)
            parameter("y", y)
        }.throwIfError().bodyAsTelsaNixJson()
}
