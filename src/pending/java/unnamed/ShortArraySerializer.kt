/*
 * Serializer for ShortArray that decodes elements one at a time into a growable builder and
 * encodes each element under its own index.
 */
package unnamed

object ShortArraySerializer : PrimitiveArraySerializer(ShortSerializer) {

    override fun empty(): Any? {
        return ShortArray(0)
    }

    override fun readElement(decoder: CompositeDecoder, index: Int, builder: Any?, checkIndex: Boolean) {
        builder as ShortArrayBuilder
        val value = decoder.decodeShortElement(descriptor, index)
        // Makes room before writing at position, then position moves past the new value.
        PrimitiveArrayBuilder.ensureNextCapacity(builder)
        builder.buffer[builder.position++] = value
    }

    override fun toBuilder(array: Any?): Any? {
        val builder = ShortArrayBuilder(array as ShortArray)
        return builder
    }

    override fun collectionSize(array: Any?): Int {
        return (array as ShortArray).size
    }

    override fun writeContent(encoder: CompositeEncoder, content: Any?, size: Int) {
        // Writes only the first size elements, in index order.
        for (i in 0 until size) {
            encoder.encodeShortElement(descriptor, i, (content as ShortArray)[i])
        }
    }
}
