/*
 * Saves an edited title on the view model and, if both old states exist, publishes a rebuilt
 * state.
 */
package unnamed

internal class ApplyTitleCoroutine(
	private val viewModel: FavoriteAddressFormViewModel,
	private val title: String
) : suspend (LaunchScope) -> Unit {
	override suspend fun invoke(scope: LaunchScope) {
		// Fails with IllegalArgumentException unless the form is being edited.
		require(viewModel.state.value.isEditing)

		viewModel.editedName = title
		if (
			viewModel.state.value.oldTitleState != null &&
			viewModel.state.value.oldDetailsState != null
		) {
			val newState = viewModel.buildState(
				deleted = false,
				created = false,
				edited = viewModel.state.value.savedTitle != null
			)
			viewModel.stateFlow.value = newState
		}
	}
}
