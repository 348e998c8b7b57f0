/*
 * Declares the contract for a driver's black and favorite lists. It exposes three StateFlows of
 * unspecified element type, and four suspend setters that add an entry either by driver or by
 * order id, with or without a reason. Each setter reports its outcome as ApiResult<Boolean>.
 * Nested enums name screen-open events, the two list kinds and the failure cases.
 */
package unnamed

import android.os.Parcelable
import kotlinx.coroutines.flow.StateFlow
import kotlinx.parcelize.Parcelize
import telsanix.client.domain.drivers.Driver

abstract interface DriverListsService {
    abstract val listsFlow: StateFlow<*>

    abstract val loadingFlow: StateFlow<*>

    abstract val errorsFlow: StateFlow<*>

    abstract suspend fun setDriverListEntry(driver: Driver, driverListType: DriverListType) : ApiResult<Boolean>

    abstract suspend fun setDriverListEntryForOrder(orderId: Int, driverListType: DriverListType) : ApiResult<Boolean>

    /**
     * Both the driver uid and the reason are nullable here, unlike the Driver object taken by
     * setDriverListEntry.
     */
    abstract suspend fun setDriverListEntryWithReason(driverUid: String?, driverListType: DriverListType, reason: String?) : ApiResult<Boolean>

    abstract suspend fun setDriverListEntryForOrderWithReason(orderId: Int, driverListType: DriverListType, reason: String?) : ApiResult<Boolean>

     fun openScreen(screenEvent: DriverListsService.ScreenEvent)

    enum class ScreenEvent {
        OrderRatingOpen,
        OrderHistoryItemOpen,
        DriverListsEditorOpen
    }



    @Parcelize
    enum class DriverListType : Parcelable {

        Black,

        Favorite;

        /**
         * True only for Black; isFavorite below is true only for Favorite.
         */
        val isBlack: Boolean
            get() = this == Black

        val isFavorite: Boolean
            get() = this == Favorite


    }

    /**
     * Implementing ApiError lets these values be used wherever an ApiError is expected.
     */
    enum class DriverListFailure() : ApiError {
        ListStillLoading,
        ListIsEmpty,
        ReasonMustBeProvided
    }

}
