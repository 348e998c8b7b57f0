package unnamed

class AccountProvider(val accountService: AccountService) :
	Function0<AccountInfo?> {
	override fun invoke(): AccountInfo {
		// Reads the current account on every call; nothing is cached here.
		return DimensionUtils.currentAccount(this.accountService)
	}
}
