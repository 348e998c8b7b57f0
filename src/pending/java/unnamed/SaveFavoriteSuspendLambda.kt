/*
 * Saves the form's address by first marking the state as saving, then sending the form fields to
 * the service as a new favorite with id -1. On success, the returned address replaces the form
 * fields and becomes the existing address, and the rebuilt state is deletable.
 */
package unnamed

public suspend fun FavoriteAddressFormViewModel.save() {
    // The prior state is captured before it is overwritten, so the saving and failure states both
    // keep its delete-button presence.
    val oldValue = state.value
    stateFlow.value = buildState(
        false,
        saving = true,
        isDeletable = oldValue.deleteButton != null
    )

    val result = favoriteAddressesService.addFavorite(
        FavoriteAddress(
            id = -1,
            type = addressType,
            title = title,
            point = point,
            comment = comment,
        )
    )

    result.successOrNull()?.let {
        title = it.title
        point = it.point
        comment = it.comment
        existingAddress = it
        stateFlow.value = buildState(
            true,
            saving = false,
            isDeletable = true,
        )
    }

    // On failure saving is cleared in the state and an alert is sent.
    result.errorOrNull()?.let {
        stateFlow.value = buildState(
            false,
            saving = false,
            isDeletable = oldValue.deleteButton != null
        )
        events.send(
            FavoriteAddressFormViewModel.Effect.Alert(
                it.toMessage(), null, null, null
            )
        )
    }
}
