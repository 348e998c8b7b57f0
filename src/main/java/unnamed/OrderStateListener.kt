package unnamed

/**
 * Receives the phone widget's completeness (setLoading) and a country picked for the phone.
 */
interface OrderStateListener {

    fun setLoading(loading: Boolean)
    fun onOrderUpdated(mask: Country)

}
