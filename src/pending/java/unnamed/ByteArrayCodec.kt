/*
 * Serializes a ByteArray element by element through the ByteCodec descriptor. Decoding appends
 * each byte to a growable ByteArrayBuffer after ensuring capacity, and encoding writes the first
 * size bytes.
 */
package unnamed

object ByteArrayCodec : PrimitiveArrayCodec<ByteArray, ByteArrayBuffer>(ByteCodec) {
	override fun ByteArray.sizeOf() = size
	
	override fun readInto(decoder: StructureDecoder, index: Int, builder: ByteArrayBuffer, elementRead: Boolean) {
		val v = decoder.decodeByteElement(descriptor, index)
		ArrayBuffers.ensureCapacity(builder)
		builder.buffer[builder.position++] = v
	}
	
	override fun ByteArray.builderOf() = ByteArrayBuffer(this)
	
	override fun emptyValue() = ByteArray(0)
	
	override fun writeTo(encoder: CompositeEncoder, content: ByteArray, size: Int) {
		for (i in 0 until size) {
			encoder.encodeByteElement(descriptor, i, content[i])
		}
	}
}
