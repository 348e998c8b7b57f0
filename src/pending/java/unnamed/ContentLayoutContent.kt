/*
 * Composable content that renders a top app bar, with the title slot built from the given colors
 * and the navigation slot from the count and click handler. It skips all work when the composer
 * reports nothing changed.
 */
package unnamed

class ContentLayoutContent(
    val colors: AppBarState.Content,
    val onClick: () -> Unit,
    val count: Int
) : (UiComposer, Int) -> Unit {

    override fun invoke(composer: UiComposer, changed: Int) {
        if ((changed and 0xb) == 2 && composer.isSkipping()) {
            composer.skipToGroupEnd()
        } else {
            val backgroundColor = GraphicsUtils.defaultColor()
            AppBars.topAppBar(
                ComposeSupport.composableLambda(composer, 482541692, AppBarTitleContent(colors)),
                null,
                ComposeSupport.composableLambda(composer, 598506238, AppBarNavigationContent(count, onClick)),
                null,
                backgroundColor,
                0L,
                0f,
                composer,
                390,
                106
            )
        }
    }
}
