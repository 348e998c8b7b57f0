/*
 * Extends PointsView with the order screen's inputs. One group of setters pushes the selected
 * order's status, pre-order date, entrance, route figures and progress into the view. Another
 * group hands the view click callbacks for the two points, the new-address row and the entrance
 * row.
 */
package unnamed

import java.time.LocalDateTime
import telsanix.client.domain.current_orders.OrderStatus

/**
 * Order screen contract on top of point display; setters push state, listener setters register
 * click callbacks.
 */
interface CurrentPointsView : PointsView {

    /**
     * Null clears the pre-order date.
     */
    fun setDatePreOrder(datePreOrder: LocalDateTime?)

    val pointVisibility: Int

    fun setSelectedOrderStatus(selectedOrderStatus: OrderStatus)

    fun setEntrance(entrance: String?)

    fun setEntranceEnabled(entranceEnabled: Boolean)

    fun setCalculatePriceProgress(calculatePriceProgress: Boolean)

    fun setInCurrentOrders(inCurrentOrders: Boolean)

    fun setRouteLength(routeLength: Double)

    /**
     * Null means no route time is known.
     */
    fun setRouteTime(routeTime: Int?)

    fun setFirstPointClickListener(listener: () -> Unit)

    fun setSecondPointClickListener(listener: () -> Unit)

    fun setAddNewAddressClickListener(listener: () -> Unit)

    fun setEntranceClickListener(listener: () -> Unit)
}
