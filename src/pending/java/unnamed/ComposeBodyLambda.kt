/*
 * Binds the item unless the change bits under mask 0xB equal 0x2 while the composer is skipping;
 * in that case it skips the group.
 */
package unnamed

private class ComposeBodyLambda(
    private val content: KeyedItemSource,
    private val changed: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if (changed and 0xB != 0x2 || !composer.skipping) content.bindItem(this.changed, composer, 0)
        else composer.skipToGroupEnd()
    }
}
