/*
 * Contract for a suspending price estimate that takes a destination, the chosen options and a car
 * class and returns NewOrderService.AvailableDrivers.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import telsanix.client.domain.carclasses.CarClass
import telsanix.client.domain.options.Option

interface PriceEstimator {
    suspend fun estimatePrice(dest: LatLng, options: List<Option>, carClass: CarClass): NewOrderService.AvailableDrivers
}
