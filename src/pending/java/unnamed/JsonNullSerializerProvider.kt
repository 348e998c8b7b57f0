/*
 * Supplier lambda that always returns the NullValueSerializer singleton object.
 */
package unnamed

object JsonNullSerializerProvider : () -> NullValueSerializer {
    override fun invoke(): NullValueSerializer {
        return NullValueSerializer
    }
}
