/*
 * Declares the driver-list service that the management screens use: the loaded black and favourite
 * lists as state flows, a loading flag, and suspend calls that add or remove an entry by driver or
 * by order, each returning a Result.
 */
package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import telsanix.client.domain.drivers.Driver

/**
 * The client's black and favourite driver lists, loaded when a screen that shows them opens; the
 * DriverListsService the order card and ride info call, with removal and the loaded lists.
 */
interface DriversService : DriverListsService {
    override val loadingFlow: MutableStateFlow<Boolean>

    val black: MutableStateFlow<List<Driver>>

    val favorite: MutableStateFlow<List<Driver>>

    override fun openScreen(screen: DriverScreenEvent)

    suspend fun setVisible(isVisible: Boolean)

    /**
     * The ForOrder variants identify the driver through an order id instead of a driver or a
     * driver id.
     */
    suspend fun setDriverListEntry(driverId: String, listType: DriverListType, reason: String?): Result<Boolean>

    suspend fun setDriverListEntryForOrder(orderId: Int, listType: DriverListType, reason: String?): Result<Boolean>

    suspend fun removeDriverListEntry(driver: Driver, listType: DriverListType): Result<Boolean>

    suspend fun removeDriverListEntryForOrder(orderId: Int, listType: DriverListType): Result<Boolean>
}

typealias DriverListType = DriverListsService.DriverListType

typealias DriverScreenEvent = DriverListsService.ScreenEvent

typealias DriverError = DriverListsService.DriverListFailure
