/*
 * getOrCreateItemContent reuses an entry's composable lambda only when the stored index and the
 * provider's current content type both match. Otherwise it stores a new entry under the key.
 * getContentType answers from the cache first and falls back to the provider's key-to-index map.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density

/**
 * Caches the composable content of items by key, so an item keeps its content
 * while its index and content type stay the same.
 */
internal class LazyItemCache(
    val itemProvider: ComposableContent2,
    val itemProviderLambda: () -> KeyedItemSource
) {
    /**
     * The code here only adds or overwrites entries; it never removes them.
     */
    val cache = mutableMapOf<Any, CachedItem>()

    var lastOffset: Density = Density(0f, 0f)
    var constraints: Constraints = Constraints()


    @Suppress("UNCHECKED_CAST")
    fun getOrCreateItemContent(index: Int, key: Any): (Composer, Int) -> Unit {
        val cached = cache[key]
        val contentType = itemProviderLambda().getContentType(index)

        // reuse the cached content only while index and content type are unchanged
        return if (
            cached != null && cached.indexState.value == index && cached.contentType == contentType
        ) {
            // The lambda is built on first use and then stored on the entry, so later calls return
            // the same instance.
            cached.content ?: (composableLambdaInstance(1403994769, true, ItemContent(this, cached))
                    as (Composer, Int) -> Unit).also {
                cached.content = it
            }
        } else {
            CachedItem(index, key, contentType).let {
                cache[key] = it
                it.content ?: (composableLambdaInstance(1403994769, true, ItemContent(this, it))
                        as (Composer, Int) -> Unit).also { content ->
                    it.content = content
                }
            }
        }
    }

    fun getContentType(key: Any?): Any? {
        val cached = cache[key]
        return if (cached != null) cached.contentType else itemProviderLambda().let {
            // A key known to neither the cache nor the provider yields null.
            it.getKeyToIndexMap()[key]?.let { index -> it.getContentType(index) }
        }
    }

    inner class CachedItem(
        initialIndex: Int,
        val key: Any,
        val contentType: Any?
    ) {
        val indexState: MutableState<Int> = mutableStateOf(initialIndex)
        var content: ((Composer, Int) -> Unit)? = null
    }
}
