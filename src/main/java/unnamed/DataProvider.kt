/*
 * Supplies an AccountService and a PromoActionsService. The shared EMPTY instance implements both
 * getters by throwing IllegalStateException, so it can stand in only where neither getter is
 * called.
 */
package unnamed

interface DataProvider {
    public object Empty {
        @JvmField
        val EMPTY: DataProvider =
            object : DataProvider {
                override fun getSpec(): AccountService =
                    throw IllegalStateException("empty")

                override fun getDefaults(): PromoActionsService =
                    throw IllegalStateException("empty")
            }
    }

    fun getSpec(): AccountService

    fun getDefaults(): PromoActionsService
}
