/*
 * Composable lambda that can only skip: when the composer is skipping and changed masked by 0xb
 * equals 2, it jumps to the group end; otherwise it throws.
 */
package unnamed

private class ComposableSlot(
    private val composable: TypedKey<Any>,
    private val arg: Any?,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 0xb) != 2 || !composer.skipping) {
            throw NullPointerException()
        }
        composer.skipToGroupEnd()
    }
}
