/*
 * Sets the field's value through the change callback with the given text, then collapses the
 * bottom sheet.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package unnamed

import androidx.compose.material.BottomSheetState

suspend fun addComment(
    onValueChange: (String) -> Unit,
    text: String,
    viewModel: BottomSheetState
) {
    onValueChange(text)
    viewModel.collapse()
}
