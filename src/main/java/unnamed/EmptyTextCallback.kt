/*
 * Clears text by passing an empty string to the wrapped callback.
 */
package unnamed

internal class EmptyTextCallback(
    private val onTextCleared: (String) -> Unit
) : () -> Unit {
    override fun invoke() = onTextCleared("")
}
