/*
 * Forwards driver blacklist and favorites operations to the DriverManagement service, imported
 * here under another name, and returns only the data of each response. The interface declares no
 * members of its own. Callers reach the functions through its companion object, which also
 * implements the interface. Every function suspends, so it must be called from a coroutine.
 */
package unnamed

import com.calrarex.webapi.api_models.DriverApiModel
import unnamed.DriverManagement as DriverManagementService

interface DriverManagementClient {

    // Each call unwraps the payload of the API response.
    companion object : DriverManagementClient {

        suspend fun addDriverToBlackList(userId: String, driverName: String): Boolean = DriverManagementService.addDriverToBlackList(userId, driverName).data

        suspend fun addDriverToBlackListByOrderId(orderId: Int, driverName: String): Boolean = DriverManagementService.addDriverToBlackListByOrderId(orderId, driverName).data

        /**
         * Unlike the blacklist calls, this takes no name and passes a fixed empty string as the
         * service's second argument. The order-based variant below does the same.
         */
        suspend fun addDriverToFavoriteList(userId: String): Boolean = DriverManagementService.addDriverToFavoriteList(userId, "").data

        suspend fun addDriverToFavoriteListByOrderId(orderId: Int): Boolean = DriverManagementService.addDriverToFavoriteListByOrderId(orderId, "").data

        suspend fun fetchDriversBlackList(): List<DriverApiModel> = DriverManagementService.fetchDriversBlackList().data

        suspend fun fetchDriversFavoriteList(): List<DriverApiModel> = DriverManagementService.fetchDriversFavoriteList().data

        suspend fun removeDriverFromBlackList(driverId: Int): Boolean = DriverManagementService.removeDriverFromBlackList(driverId).data

        suspend fun removeDriverFromBlackListByOrderId(orderId: Int): Boolean = DriverManagementService.removeDriverFromBlackListByOrderId(orderId).data

        suspend fun removeDriverFromFavoriteList(driverId: Int): Boolean = DriverManagementService.removeDriverFromFavoriteList(driverId).data

        suspend fun removeDriverFromFavoriteListByOrderId(orderId: Int): Boolean = DriverManagementService.removeDriverFromFavoriteListByOrderId(orderId).data
    }
}
