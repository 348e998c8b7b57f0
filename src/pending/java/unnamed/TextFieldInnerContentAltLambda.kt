/*
 * Adds 4 or 2 from composer.changed when changed has no bits in 14, then skips only when the
 * result masked with 91 equals 18 while skipping; e.g. 16 unchanged gives 18.
 */
package unnamed

object TextFieldInnerContentAltLambda : ComposableFunction3<Function2<UiComposer, Int, Unit>, UiComposer, Int, Unit> {
    override fun invoke(innerTextField: Function2<UiComposer, Int, Unit>, composer: UiComposer, changed: Int) {
        var applied = changed
        if ((applied and 14) == 0) {
            applied = applied or if (composer.changed(innerTextField)) 4 else 2
        }
        if ((applied and 91) != 18 || !composer.isSkipping()) innerTextField.invoke(composer, applied and 14) else composer.skipToGroupEnd()
    }
}
