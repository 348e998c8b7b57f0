/*
 * Returns a list view over the wrapped array on each call.
 */
package unnamed

class ArrayValuesSupplier(
    private val values: Array<out Any?>
) : () -> List<Any?> {

    override fun invoke() = values.asList()
}
