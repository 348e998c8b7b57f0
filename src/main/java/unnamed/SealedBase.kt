/*
 * Two singleton states whose string form and hash come from the simple class name.
 */
package unnamed

sealed class SealedBase {
    object Idle : SealedBase()
    object Done : SealedBase()
    final override fun hashCode() = toString().hashCode()

    final override fun toString() = this::class.simpleName!!
}
