package unnamed

/**
 * This class represents serializers of strategy for list-like collections.
 *
 * @param Element collection argument type parameter.
 * @param Collection serializable collection type.
 * @param Builder internal builder type used for collection construction.
 */
abstract class ListLikeSerializer<Element, Collection, Builder>(
    val elementSerializer: ElementSerializer<Element>
) : CollectionSerializerBase<Element, Collection, Builder>() {

    abstract override val descriptor: Descriptor

    abstract fun insertElement(index: Int, builder: Any?, element: Any?)

    /**
     * checkIndex is ignored; each decoded element is inserted at the index the decoder reports.
     */
    override fun readElement(decoder: StructureDecoder, index: Int, builder: Builder, checkIndex: Boolean) {
        insertElement(
            index,
            builder,
            decoder.decodeElement(descriptor, index, elementSerializer, null)
        )
    }

    override fun serialize(encoder: ValueEncoder, value: Collection) {
        val size = collectionSize(value)
        val descriptor = descriptor
        // The element count is passed to beginCollection before any element is written.
        val composite = encoder.beginCollection(descriptor, size)
        val iterator = collectionIterator(value)

        // Exactly size elements are pulled, so the iterator must yield at least
        // collectionSize(value) items.
        for (index in 0 until size) {
            composite.encodeSerializableElement(this.descriptor, index, elementSerializer, iterator.next())
        }
        composite.endStructure(descriptor)
    }
}
