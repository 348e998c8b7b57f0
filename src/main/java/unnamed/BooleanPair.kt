package unnamed

import com.calrarex.webapi.address_search.TelsaNixAddressSearchResultApiModel

/** The firm's addresses at a point (map/get/address_by_coords) and whether they were asked as nearest places only. */
data class BooleanPair(
    val first: List<TelsaNixAddressSearchResultApiModel>,
    val last: Boolean
)
