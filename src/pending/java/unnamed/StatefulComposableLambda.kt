/*
 * Composable that forwards state and onAction unchanged to AddToListContent.
 */
package unnamed

import androidx.compose.runtime.Composable

@Composable
fun InnerBlurShadow(state: AddToListViewModel.AddToListState, onAction: (String, String) -> Unit) {
    AddToListContent(
        state = state,
        onAction = onAction)
}
