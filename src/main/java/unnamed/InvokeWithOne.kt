/*
 * Wraps an Int callback as a no-argument function that always passes 1.
 */
package unnamed

class InvokeWithOne(
    private val callback: (Int) -> Unit
) : () -> Unit {

    override fun invoke() {
        callback(1)
    }
}
