/*
 * Invoked with a Composer and flags. When the composer can skip, it jumps to the group end;
 * otherwise it passes the stored content and ComposeTheme.backIconContent to ClickableSurface.
 */
package unnamed

class ContentWrapper2(
    private val changed: Int,
    private val content: () -> Unit,
) : LambdaBase(2), Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, flags: Int) {
        // Skips the call when the flags report unchanged inputs
        if ((flags and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            ClickableSurface(
                content, null, false, null,
                ComposeTheme.backIconContent, composer, changed shr 6 and 0xe or 0x6000, 14
            )
        }
    }
}
