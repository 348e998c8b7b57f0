/*
 * Calls updateState on the given view model from a suspending context.
 */
package unnamed

suspend fun ProfileUpdateStateContinuation(viewModel: ProfileViewModel) {
    viewModel.updateState()
}
