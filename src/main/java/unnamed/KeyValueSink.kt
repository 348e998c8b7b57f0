/*
 * Stores a value under a semantics property key of the matching type.
 */
package unnamed
import androidx.compose.ui.semantics.SemanticsPropertyKey

interface KeyValueSink {
    fun <T> put(key: SemanticsPropertyKey<T>, value : T): Unit
}
