/*
 * Serializes LongArray values element by element with LongSerializer, and decodes them into a
 * LongArrayBuilder.
 */
package unnamed

public object LongArraySerializer : PrimitiveArraySerializer<Long, LongArray, LongArrayBuilder>(
    LongSerializer
) {
    override fun f(decoder: CompositeDecoder, index: Int, builder: LongArrayBuilder, checkIndex: Boolean) {
        val value = decoder.X(b, index)
        j04.c(builder)
        // Each decoded value is stored at the builder's current count, b, which then advances by
        // one.
        builder.a[builder.b++] = value
    }

    override fun LongArray.d(): Int = size

    override fun LongArray.g(): LongArrayBuilder = LongArrayBuilder(this)

    override fun j(): LongArray = LongArray(0)

    override fun k(encoder: CompositeEncoder, content: LongArray, size: Int) {
        // Only the first size elements are written, each with its own index.
        for (i in 0 until size)
            encoder.i(b, i, content[i])
    }
}
