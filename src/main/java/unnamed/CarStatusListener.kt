/*
 * Callback for car status changes, with a Default instance that delegates to
 * DefaultCarStatusListener.
 */
package unnamed

interface CarStatusListener {
    fun notify(status: CarStatus)

    companion object {
        @JvmField
        val Default: DefaultCarStatusListener = DefaultCarStatusListener
    }
}
