/*
 * Reads the ScrollOffsetState value as a Float on every invocation.
 */
package unnamed

class FloatSupplierAdapter(val state: ScrollOffsetState) : () -> Float {
    override fun invoke() = state.value.toFloat()
}
