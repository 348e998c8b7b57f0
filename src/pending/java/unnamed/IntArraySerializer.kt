/*
 * Serializes IntArray through the kotlinx.serialization primitive array base class: each element
 * is written as an Int at its own index, and decoded elements are appended to an IntArrayBuilder.
 */
package unnamed

import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.internal.PrimitiveArraySerializer

internal object IntArraySerializer : PrimitiveArraySerializer<Int, IntArray, IntArrayBuilder>(IntSerializer) {
    override fun IntArray.collectionSize(): Int = size
    override fun IntArray.toBuilder(): IntArrayBuilder = IntArrayBuilder(this)
    override fun empty(): IntArray = IntArray(0)
    override fun readElement(decoder: CompositeDecoder, index: Int, builder: IntArrayBuilder, checkIndex: Boolean) {
        // Appends in the order the decoder yields elements, so the array keeps the encoded order.
        builder.append(decoder.decodeIntElement(descriptor, index))
    }
    override fun writeContent(encoder: CompositeEncoder, content: IntArray, size: Int) {
        // Writes only the first size elements, using i as the element index.
        for (i in 0 until size) encoder.encodeIntElement(descriptor, i, content[i])
    }
}
