package unnamed

/** The services of the app's container (AppComponent), as the profile screens' view models ask for them. */
object ServiceLocator {
    val instance: ServiceLocator get() = this

    private val component: AppComponent get() = AppHolder.component()

    fun getAccountService(): AccountService = component.host.account

    /** The signed-in account's recent addresses. */
    fun getHistoryUpdater(): AddressHistoryService = component.metrics
}
