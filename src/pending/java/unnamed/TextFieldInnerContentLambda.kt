/*
 * When changed masked with 14 is zero, adds 4 if innerTextField changed, else 2; e.g. changed 0
 * unchanged becomes 2, which masked with 91 is not 18, so innerTextField runs.
 */
package unnamed

object TextFieldInnerContentLambda : ComposableFunction3<Function2<UiComposer, Int, Unit>, UiComposer, Int, Unit> {
    override fun invoke(innerTextField: Function2<UiComposer, Int, Unit>, composer: UiComposer, changed: Int) {
        var applied = changed
        if ((applied and 14) == 0) {
            applied = applied or if (composer.changed(innerTextField)) 4 else 2
        }
        if ((applied and 91) != 18 || !composer.isSkipping()) innerTextField.invoke(composer, applied and 14) else composer.skipToGroupEnd()
    }
}
