/*
 * Wraps composable content so it runs only while the slot's active state is true.
 */
package unnamed

class ContentWrapper(
    val slot: ContentHost.Slot,
    val content: (Composer, Int) -> Unit
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, flags: Int) {
        // When the masked flags equal 2 and the composer is skipping, nothing changed, so the
        // whole group is skipped.
        if ((flags and 11) != 2 || !composer.skipping) {
            val dependents: Boolean = slot.activeState.value
            composer.o(dependents)
            val changed = composer.changed(dependents)
            if (dependents) {
                content(composer, 0)
            } else {
                composer.p(changed)
            }
            composer.d()
        } else {
            composer.skipToGroupEnd()
        }
    }
}
