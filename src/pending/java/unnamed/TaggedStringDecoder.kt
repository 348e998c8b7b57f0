package unnamed

abstract class TaggedStringDecoder : i45<String>() {
    /**
     * The name comes only from elementName, which subclasses may override to rename elements.
     */
    final override fun ok4.R(index: Int): String {
        val nestedName = elementName(this, index)
        // текущий тег читается, но в имя не подставляется
        a_5.lastOrNull()
        return nestedName
    }

    open fun elementName(descriptor: ok4, index: Int): String {
        return descriptor.g(index)
    }
}
