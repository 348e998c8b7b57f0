/*
 * Casts an untyped value to Offset and passes it to the listener; any other type throws.
 */
package unnamed

import androidx.compose.ui.geometry.Offset

class LongCallback(private val listener: OffsetListener) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        val offset = value as Offset
        listener.onOffset(offset)
    }

}
