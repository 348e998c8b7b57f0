/*
 * Replays OrderInfoActions with the captured arguments. It ignores the changed value passed in and
 * uses the stored one with its lowest bit set.
 */
package unnamed

private class ComposeLambda(
    modifier: Modifier,
    state: WrapBoxMeasurePolicy?,
    content: Function0<Unit>?,
    changed: Int,
    defaults: Int,
) : Function2<Composer, Int, Unit> {
    private val modifier = modifier
    private val state = state
    private val content = content
    private val changed = changed
    private val defaults = defaults
    override fun invoke(composer: Composer, changed: Int) =
        OrderInfoActions(modifier, state, content, composer, this.changed or 0x1, defaults)
}
