/*
 * Renders the bottom sheet screen from the host fragment's view model and a callback built on that
 * fragment.
 */
package unnamed

import androidx.compose.runtime.Composable
import com.calrarex.bonuspicker.BonusPickerHostFragment

@Composable
fun BonusPickerContent(fragment: BonusPickerHostFragment) {
    BottomSheetScreen(
        fragment.viewModel.value as BonusPickerViewModel,
        BonusPickerCallback(fragment)
    )
}
