/*
 * Wraps the arguments for OneRowSearchBody in a (Composer, Int) function, so the composable body
 * can be invoked later with a composer. The view state and every callback are captured at
 * construction; only the composer comes from the call.
 */
package unnamed

import androidx.compose.runtime.Composer
import telsanix.client.domain.main_entities.geopoint.GeoPoint

class FavoriteAddressFormInvoker(
    private val uiState: OneRowSearchViewModel.ViewState,
    private val uiCallbacks: OneRowSearchViewModel.InputState,
    private val onIndexChanged: (Int) -> Unit,
    private val onSearch: (String, String, Int) -> Unit,
    private val onBack: () -> Unit,
    private val onClose: () -> Unit,
    private val onPointSelected: (GeoPoint, Boolean) -> Unit,
    private val onConfirm: () -> Unit,
    private val onDismiss: () -> Unit,
    private val onNameChanged: (String, Int) -> Unit,
    private val onRetry: () -> Unit,
    private val changedBits: Int,
    private val defaultBits: Int
): Function2<Composer, Int, Unit>
{
    /**
     * changed always has its lowest bit set, so a changedBits of 6 is passed as 7 and 7 stays 7;
     * defaultBits passes unchanged.
     */
    override fun invoke(p1: Composer, p2: Int) {
        OneRowSearchBody(
            uiState = uiState,
            uiCallbacks = uiCallbacks,
            onIndexChanged = onIndexChanged,
            onSearch = onSearch,
            onBack = onBack,
            onClose = onClose,
            onPointSelected = onPointSelected,
            onConfirm = onConfirm,
            onDismiss = onDismiss,
            onNameChanged = onNameChanged,
            onRetry = onRetry,
            changed = changedBits or 1,
            default = defaultBits,
            composer = p1
        )
    }
}
