/*
 * Composable lambda that either skips its group or emits one item whose click handler is built
 * from counter and currentOnExpandedChanged.
 */
package unnamed

class ContentLambda10(private val counter: MutableValue<Int>, private val currentOnExpandedChanged: Array<Any?>) : LambdaBase(2),
    (UiComposer, Int) -> Unit {
    override fun invoke(composer: UiComposer, changed: Int) {
        // nothing changed and the composer may skip this group
        if (((changed and 0xb) xor 2) == 0 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            ItemComposables.item(ContentSingletons.content, ContentClickLambda(counter, currentOnExpandedChanged), null, null, null, null, 0L, 0L, null, composer, 6, 508)
        }
    }
}
