/*
 * Composable item block that renders items[index] through NewsAbstractItem and binds itemContent
 * to that entry.
 */
package unnamed

import androidx.compose.runtime.Composer

class ItemsBlockContent(
    private val items : List<NewsAbstract>,
    private val itemContent : (NewsAbstract)->Unit
) : (LayoutMeasurer, Int, Composer, Int)->Unit {

    override fun invoke(scope: LayoutMeasurer, index: Int, composer: Composer, changed: Int) {
        var dirty = changed
        // When the caller's changed flags leave the scope slot at zero, the composer is asked and
        // 4 (changed) or 2 (unchanged) is recorded; index is handled the same way with 32 or 16.
        if ((changed and 0xe) == 0) {
            dirty = (if (composer.changed(scope)) 4 else 2) or changed
        }
        if ((changed and 0x70) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // skips recomposition when no argument changed
        if ((dirty and 0x2db) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val entry = items[index]
            NewsAbstractItem(entry, { itemContent(entry) }, composer, 8)
        }
    }

}
