/*
 * Wraps onClick in an InvokeOnClick, stores it with composer.B and passes it to u42.a. If changed
 * masked by 0xb equals 2, as with changed 2 or 6, and composer.t() is true, only composer.x()
 * runs.
 */
package unnamed

class ComposableContentLambda(
    flags: Int,
    val onClick: () -> Unit
) : (he0, Int) -> Unit {
    override fun invoke(composer: he0, changed: Int) {
        if ((changed and 0xb) == 2 && composer.t()) {
            composer.x()
        } else {
            val onClick = this.onClick
            composer.e(1157296644)
            val onClickChanged = composer.I(onClick)
            var clickHandler = composer.f()
            // Reuse the remembered handler unless onClick changed
            if (onClickChanged || clickHandler === he0.a.a) {
                clickHandler = InvokeOnClick(onClick)
                composer.B(clickHandler)
            }
            composer.G()
            @Suppress("UNCHECKED_CAST")
            u42.a(clickHandler as () -> Unit, null, false, null, qd0.a_5, composer, 24576, 14)
        }
    }
}
