/*
 * Passes profileData to the account service's sendPasswordReset when createNew is true, and to
 * verifyEmail otherwise.
 */
package unnamed

public suspend fun saveDataResult(createNew: Boolean, viewModel: LifecycleCallback, profileData: String): ApiResult<String> {
    return if (createNew) {
        viewModel.accountService.sendPasswordReset(profileData)
    } else {
        viewModel.accountService.verifyEmail(profileData)
    }
}
