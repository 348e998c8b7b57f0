/*
 * Sets the shared provider's size bounds, then recomputes its sizes from both new values.
 */
package unnamed

internal class TextSizesGenerateCoroutine(private val minSize: Float, private val maxSize: Float) {
    suspend operator fun invoke() {
        DefaultTextSizesProvider.minSize = minSize
        DefaultTextSizesProvider.maxSize = maxSize
        DefaultTextSizesProvider.recomputeSizes()
    }
}
