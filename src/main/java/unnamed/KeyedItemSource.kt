/*
 * Exposes indexed items to Compose: item count, per-index keys and content types, a key-to-index
 * lookup, and composing one item.
 */
package unnamed

import androidx.compose.runtime.Composable

interface KeyedItemSource {
    @Composable
    fun bindItem(index: Int)

    fun getItemCount(): Int
    fun getKey(index: Int): Any
    fun getContentType(index: Int): Any?
    fun getKeyToIndexMap(): Map<Any, Int>
}
