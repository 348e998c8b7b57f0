package unnamed

/**
 * Receives loading changes and order updates, and the order may be null.
 */
interface OrderStateListener {

    fun setLoading(loading: Boolean)
    fun onOrderUpdated(order: OrderInfo?)

}
