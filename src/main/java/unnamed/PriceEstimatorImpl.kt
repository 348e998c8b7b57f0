/*
 * One API call gives the raw drivers. Busy ones are dropped, with a null busy counting as free,
 * then any that cannot become a domain driver; the wait is taken from the rest.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import com.calrarex.webapi.drivers_for_show.DriverForShowApiModel
import telsanix.client.domain.carclasses.CarClass
import telsanix.client.domain.current_orders.Car
import telsanix.client.domain.drivers.Driver
import telsanix.client.domain.options.Option
import unnamed.NewOrderService.AvailableDrivers.WaitTime

/**
 * The drivers a new order would get: the firm's free drivers of the car class, with the options,
 * near the pickup point (order/get/drivers_for_show); the wait is the nearest one's minutes.
 */
class PriceEstimatorImpl : PriceEstimator {
    override suspend fun estimatePrice(dest: LatLng, options: List<Option>, carClass: CarClass): NewOrderService.AvailableDrivers {
        // dest goes as x = latitude and y = longitude, and the options as their ids joined by
        // commas, or an empty string when there are none.
        val drivers = ApiClient2.apiCall<List<DriverForShowApiModel>>(
            "order/get/drivers_for_show",
            mapOf(
                "x" to dest.latitude,
                "y" to dest.longitude,
                "car_class" to carClass.classId,
                "options" to options.joinToString(",") { it.id.toString() }
            )
        ).data.filter { it.busy != true }.mapNotNull { it.toDriver() }
        // Waits of 7, none and 4 minutes give Minutes(4); no known wait at all gives NoEstimate.
        val minutes = drivers.mapNotNull { it.minutesToWaitForArrive }.minOrNull()
        return NewOrderService.AvailableDrivers(drivers, if (minutes == null) WaitTime.NoEstimate else WaitTime.Minutes(minutes))
    }

    /** A driver with an id and a position; the rest of him is not sent for the map. */
    private fun DriverForShowApiModel.toDriver(): Driver? {
        // A missing coordinate, or one that does not parse as a number, drops the driver; so does
        // a missing id.
        val latitude = x?.toDoubleOrNull() ?: return null
        val longitude = y?.toDoubleOrNull() ?: return null
        // Heading and duration are cut to whole numbers, so 4.9 gives 4. A heading that asDouble
        // cannot give becomes 0.
        return Driver(
            id ?: return null, "", "", LatLng(latitude, longitude), null, null,
            deg.asDouble()?.toInt() ?: 0, null, duration.asDouble()?.toInt(), Car.EMPTY, null
        )
    }
}
