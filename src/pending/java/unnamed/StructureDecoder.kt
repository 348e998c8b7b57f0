/*
 * Declares element-by-element decoding of a structured value between beginStructure and
 * endStructure, with a typed read for each primitive kind and for nested serializable values, each
 * addressed by a descriptor and an element index.
 */
package unnamed

interface StructureDecoder {
    fun beginStructure(descriptor: ok4)
    fun endStructure()
    fun decodeElementIndex(descriptor: ok4): Int
    fun decodeBooleanElement(descriptor: ok4, index: Int): Boolean
    fun decodeDoubleElement(descriptor: ok4, index: Int): Double
    fun decodeSerializableElement(descriptor: ok4, index: Int, deserializer: me2<*>, value: Any?): Any?
    fun decodeCharElement(descriptor: k04, index: Int): Char
    fun decodeFloatElement(descriptor: k04, index: Int): Float
    fun decodeByteElement(descriptor: k04, index: Int): Byte
    fun decodeStringElement(descriptor: ok4, index: Int): String
    fun decodeShortElement(descriptor: k04, index: Int): Short
    fun <T : Any> decodeNullableSerializableElement(descriptor: ok4, index: Int, deserializer: qv0<T?>, value: T?): T?
    fun decodeIntElement(descriptor: ok4, index: Int): Int
    fun decodeLongElement(descriptor: ok4, index: Int): Long
    val serializersModule: a0
}
