/*
 * Handles a point picked from search results on the one-row search view model. A street point
 * writes its street name into the focused field or fields and runs a house search for that city
 * and street. The houses found become the focused field's results. A HousesEmpty error falls back
 * to selecting the street itself, and any other error becomes the error view state. Every other
 * point kind goes straight to onPointSelected.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.domain.main_entities.geopoint.getCity
import telsanix.client.domain.main_entities.geopoint.getStreet
import unnamed.OneRowSearchViewModel.ViewState

internal suspend fun OneRowSearchViewModel.selectPointFromSearch(point: GeoPoint) {
   // The view state is reset to Idle before either branch runs.
   viewState.value = ViewState.Idle
   Logger.log("Selected point: $point")
   when (point.kind) {
      GeoPoint.Kind.Street -> {
         // initialLoad stays false until the delayed launch below sets it back, whatever the
         // search's duration.
         initialLoad = false

         // Each field gets the street name plus a trailing space only if it is focused. If both
         // are focused, both change; if neither is, both keep their text.
         inputStateFlow.value = inputState.value.copy(
            firstFieldText = if (inputState.value.isFirstFieldFocused) "${point.getStreet()} " else inputState.value.firstFieldText,
            secondFieldText = if (inputState.value.isSecondFieldFocused) "${point.getStreet()} " else inputState.value.secondFieldText,
         )

         // This is launched separately, so the 600 ms delay does not hold up the search below.
         coroutineScope.launch {
            delay(600)
            initialLoad = true
         }

         // The search uses city and street, with a zero coordinate in place of a position.
         searchUseCase.search(
            coordinate = LatLng.Zero,
            calculate = true,
            city = point.getCity(),
            street = point.getStreet()
         ).let {
            // The error and the data are each checked on their own, so a result carrying both
            // takes both paths.
            it.error?.let { err ->
               if (err == OneRowSearchService.SearchError.HousesEmpty) {
                  onPointSelected(point)
               } else {
                  viewState.value = OneRowSearchViewModel.buildErrorState(err, null)
               }
            }
            // Houses go to the focused field. If neither field is focused, they go to the first
            // field.
            it.data?.let { houses ->
               if (inputState.value.isFirstFieldFocused || !inputState.value.isSecondFieldFocused) {
                  firstFieldResult = houses
               } else if (inputState.value.isSecondFieldFocused) {
                  secondFieldResult = houses
               }
               refreshViewState()
            }
         }
      }

      else -> onPointSelected(point)
   }
}
