/*
 * Renders RenderSheetContent with the captured state. p2 is ignored, and the captured changed
 * value is passed with its lowest bit forced on.
 */
package unnamed

class TextContentWrapper(private val params: PaymentMethodsState.BonusHistoryState, private val changed: Int) : (Composer, Int) -> Unit {
    override fun invoke(p1: Composer, p2: Int) {
        PaymentMethodsSheetKt.RenderSheetContent(params, p1, changed or 0x1);
    }
}
