/*
 * Sends one contact update. invoke calls the view model's account service, updateEmail when
 * isEmail is true and updateName otherwise, and returns its result unchanged.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The IO part of NameEmailViewModel.updateContact: sends value as the account's e-mail (isEmail)
 * or name. completion is the slot of the compiled lambda's continuation; callers pass null.
 */
class UpdateContactTask(
    private val value: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val viewModel: NameEmailViewModel,
    private val isEmail: Boolean,
) : suspend (CoroutineScope) -> ApiResult<Boolean> {
    override suspend fun invoke(scope: CoroutineScope): ApiResult<Boolean> =
        if (isEmail) viewModel.accountService.updateEmail(value) else viewModel.accountService.updateName(value)
}
