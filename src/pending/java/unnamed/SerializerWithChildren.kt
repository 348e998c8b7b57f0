/*
 * Extends ValueSerializer with serializers for child elements and for type parameters.
 */
package unnamed

interface SerializerWithChildren<T> : ValueSerializer<T> {
    fun childSerializers(): Array<ValueSerializer<*>>

    fun typeParametersSerializers(): Array<ValueSerializer<*>>
}
