/*
 * Copies the last point's description into the input text when points arrive while a new order is
 * being edited.
 */
package unnamed

import telsanix.client.domain.main_entities.geopoint.GeoPoint

private fun OneRowSearchViewModel.OneRowSearchViewModelCollector(new: List<GeoPoint>) {
    if (new.isNotEmpty() && inputMode is OneRowSearchViewModel.InputMode.NewOrderEditing) {
        inputStateFlow.value = inputState.value.copy(text = new.last().description)
    }
}
