/*
 * Renders one lazy-list item from a favorite address form state as a clickable, full-width text
 * field that shows the address description and hint.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class ItemLambda(
    val item: FavoriteAddressFormViewModel.State,
    val onAction: () -> Unit,
    changed: Int,
) {

    @Composable
    operator fun LazyItemScope.invoke() {

        // Keyed on onAction, so the click lambda keeps its identity across recompositions until
        // onAction changes.
        val onClick = remember(onAction) { { onAction() } }

        NavigationHelper.padding(
            ModifierHelper.fillMaxWidth(Modifier),
            12,
            6,
        ).clickable(onClick = onClick).ClearableTextField(
            value = item.addressDescription,
            enabled = true,
            hint = item.addressHint,
        )

    }
}
