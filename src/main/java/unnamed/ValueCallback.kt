/*
 * Reads the provider's value at each invocation, not at construction, then passes it on.
 */
package unnamed

class ValueCallback(
    val valueProvider: MutableValue<String>,
    val callback: (String) -> Unit
    ): () -> Unit {
    override fun invoke() {
        callback(valueProvider.value)
    }
}
