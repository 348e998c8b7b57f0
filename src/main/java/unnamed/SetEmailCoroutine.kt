/*
 * Suspending task that updates the view model's contact with the given email and true.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class SetEmailCoroutine(
    private val viewModel: EditProfileInfoViewModel,
    private val email: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.updateContact(email, true)
    }
}
