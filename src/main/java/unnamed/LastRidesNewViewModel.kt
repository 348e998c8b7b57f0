/*
 * Exposes the ride history as a cached paging flow backed by RidesSource, which maps each page of
 * LastRidesApi results to LastRide rows. It also handles the rows' actions: repeating a ride hands
 * its points to NewOrderService, and calling opens the dialer. Factory supplies the
 * NewOrderService.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import telsanix.client.domain.current_orders.Order
import unnamed.LastRidesApi.toLastRide

/**
 * The ride history: the firm's past rides page by page (Paging 3), and what a row's buttons do with
 * a ride. A repeated ride's points become the new order's points on the main screen.
 */
class LastRidesNewViewModel(private val newOrderService: NewOrderService) : ViewModel() {

    /**
     * The first load uses the page size too, so page numbers and sizes stay aligned: page 1 holds
     * rides 1–10 and page 2 holds rides 11–20. cachedIn keeps the loaded pages for new collectors
     * while viewModelScope lives.
     */
    val pagingData: Flow<PagingData<LastRide>> =
        Pager(PagingConfig(pageSize = PAGE_SIZE, initialLoadSize = PAGE_SIZE, enablePlaceholders = false)) { RidesSource() }
            .flow
            .cachedIn(viewModelScope)

    /** Orders whose rows should be redrawn (a ride rated elsewhere). */
    val updatedOrders = MutableSharedFlow<Order>(extraBufferCapacity = 1)

    /** The ride's points become the points of the order on the main screen. */
    fun repeatRide(ride: LastRide) {
        newOrderService.setAddresses(ArrayList(ride.addressInfoRaws))
    }

    /** Dials the ride's driver. */
    fun call(ride: LastRide) {
        val phone = ride.driverPhone ?: return
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a context that is
        // not an activity.
        AppHolder.context().startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    // A past ride has no chat, nothing to cancel and no repeat description: the rows offer no such
    // button, and these do nothing.
    fun openChat(ride: LastRide) = Unit

    fun cancelOrder(ride: LastRide) = Unit

    fun openRepeatDescription(ride: LastRide) = Unit

    /** Pages from 1; a page shorter than asked is the last. */
    private class RidesSource : PagingSource<Int, LastRide>() {
        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, LastRide> {
            val page = params.key ?: 1
            return try {
                val rides = LastRidesApi.fetchPage(page, params.loadSize).map { it.toLastRide() }
                // Example: with loadSize 10, page 3 returning 7 rides gives a previous key of 2
                // and no next key; page 1 has no previous key. An exception becomes an error
                // result that the list can retry.
                LoadResult.Page(rides, if (page == 1) null else page - 1, if (rides.size < params.loadSize) null else page + 1)
            } catch (e: Exception) {
                LoadResult.Error(e)
            }
        }

        /**
         * With no refresh key, a refresh reloads from page 1.
         */
        override fun getRefreshKey(state: PagingState<Int, LastRide>): Int? = null
    }

    class Factory(private val newOrderService: NewOrderService) : ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always builds this model.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = LastRidesNewViewModel(newOrderService) as T
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
