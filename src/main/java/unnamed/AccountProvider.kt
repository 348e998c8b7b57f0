/*
 * Each call returns the account DimensionUtils.currentAccount derives from the held account
 * service.
 */
package unnamed

class AccountProvider(val accountService: AccountService) :
	Function0<MessageSender?> {
	override fun invoke(): MessageSender {
		return DimensionUtils.currentAccount(this.accountService)
	}
}
