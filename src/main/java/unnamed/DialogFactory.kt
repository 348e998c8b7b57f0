/*
 * Builds a ChatDialogItem for a given string, pairing it with the held repository and the account
 * that is current at each call.
 */
package unnamed

class DialogFactory(val repository: DialogMessageRepository,
                       val accountService: AccountService
) :
	Function1<String, ChatDialogItem?> {
	override fun invoke(s: String): ChatDialogItem {
		return ChatDialogItem(
			s,
			this.repository,
			DimensionUtils.currentAccount(this.accountService)
		)
	}
}
