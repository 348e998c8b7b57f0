/*
 * Renders BottomSheetScreen with the captured state, action and callbacks, using the Composer
 * supplied at call time.
 */
package unnamed

class PickerContentLambda(private val style : BonusPickerViewModel.PickerState,
                          private val variant: BonusPickerViewModel.PickerAction,
                          private val onValueChange: (Double) -> Unit,
                          private val onDismiss: () -> Unit,
                          private val changed : Int,) : (Composer, Int) -> Unit {
    override fun invoke(p1: Composer, p2: Int) {
        // p2 is ignored. The captured changed value is passed with its lowest bit forced on, so 4
        // becomes 5 and 5 stays 5.
        PickerSheetKt.BottomSheetScreen(style, variant, onValueChange, onDismiss, p1, changed or 0x1);
    }
}
