/*
 * Gathers helpers the views reach through one object: the chat identity of the signed-in account,
 * forwards to dp under several names, and two view model factories over viewModelFactoryOf that
 * work identically.
 */
package unnamed

object DimensionUtils {
    /** The chat participant of the signed-in account: its client, by phone (empty when signed out). */
    fun currentAccount(accountService: AccountService): MessageSender =
        MessageSender.Client(accountService.accountState.value?.phone.orEmpty())

    /** Density-independent pixels to pixels, under the names the views use. */
    fun dpToPx(value: Float): Float = dp(value)

    /**
     * The Int and Float overloads return the type they take. dpToPxInt and dpToPxFloat are the
     * same forwards under explicit names.
     */
    fun dpToPx(value: Int): Int = dp(value)

    fun dpToPxInt(value: Int): Int = dp(value)

    fun dpToPxFloat(value: Float): Float = dp(value)

    /** A view model factory that makes its view model with create (viewModelFactoryOf). */
    fun <T : androidx.lifecycle.ViewModel> viewModelFactory(create: () -> T): androidx.lifecycle.ViewModelProvider.Factory =
        viewModelFactoryOf(create)

    /** The same, as the voice input screen names it. */
    fun <T : androidx.lifecycle.ViewModel> factory(create: () -> T): androidx.lifecycle.ViewModelProvider.Factory =
        viewModelFactoryOf(create)
}
