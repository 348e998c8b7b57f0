package unnamed

import com.calrarex.webapi.api_models.OrderAddressApiModel
import telsanix.client.domain.main_entities.geopoint.GeoPoint

/** An address of a current order as a point (coord_x is the longitude, coord_y the latitude). */
fun OrderAddressApiModel.toAddress(): GeoPoint = GeoPoint(
    latitude = coordY ?: 0.0,
    longitude = coordX ?: 0.0,
    city = city.orEmpty(),
    street = street.orEmpty(),
    house = number.orEmpty(),
    organizationId = orgId,
    organizationName = orgName,
    allId = allId,
    allName = allName,
    addressId = addressId,
    entrance = entrance,
    approved = true
)
