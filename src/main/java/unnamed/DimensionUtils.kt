package unnamed

object DimensionUtils {
    /** The chat participant of the signed-in account: its client, by phone (empty when signed out). */
    fun currentAccount(accountService: AccountService): MessageSender =
        MessageSender.Client(accountService.accountState.value?.phone.orEmpty())
}
