/*
 * Composes one address row of a lazy list at a given index. It merges change flags for the scope,
 * the index and the item into bitmasks and skips the body when nothing tracked changed and the
 * composer is skipping. Otherwise it remembers an ItemAction built from the item and both
 * callbacks, then passes it to AddressItem.
 */
package unnamed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

class SearchItemsContent(
    private val items: List<AddressListViewModel.State.Item.Address>,
    private val key: Function1<*, *>,
    private val itemContent: Function2<*, *, *>,
    @Suppress("UNUSED_PARAMETER") changed: Int,
): (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        i: Int
    ) {
        // When the caller's flags say nothing about the scope, the scope is checked here: 4 if
        // changed, 2 if not. For example, i = 0 with an unchanged scope gives 2.
        var dirty = if (i and 0xe == 0) {
            (if (composer.changed(scope)) 4 else 2) or i
        } else {
            i
        }
        // Index flags sit in the 0x70 bits: 32 if changed, 16 if not, so an unchanged index turns
        // dirty 2 into 18.
        if (i and 0x70 == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // The body is skipped only when the masked flags match the fixed pattern and the composer
        // reports skipping.
        if (dirty and 0x2db == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val item = items[index]
            // Only the scope bits carry over, so the 0x70 test below always passes and the item's
            // change is always checked.
            var itemDirty = dirty and 0xe
            if (itemDirty and 0x70 == 0) {
                itemDirty = itemDirty or (if (composer.changed(item)) 32 else 16)
            }
            if (itemDirty and 0x2d1 == 144 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // The item action is remembered and recreated only when the item or a callback changes
                composer.startReplaceableGroup(1618982084)
                // The non-short-circuit or makes all three changed calls run, so each one records
                // its current value.
                val invalid = composer.changed(item) or composer.changed(key) or composer.changed(itemContent)
                var action = composer.rememberedValue()
                // Composer.Empty means nothing is remembered yet, as on first composition.
                if (invalid || action === Composer.Empty) {
                    action = ItemAction(item, key, itemContent)
                    composer.updateRememberedValue(action)
                }
                composer.endReplaceableGroup()
                // Shifting by 3 moves the item's flags into the first-parameter position:
                // itemDirty 18 gives 18 shr 3 = 2, and 2 and 0xe = 2.
                @Suppress("UNCHECKED_CAST")
                AddressItem(item, action as () -> Unit, composer, itemDirty shr 3 and 0xe)
            }
        }
    }
}
