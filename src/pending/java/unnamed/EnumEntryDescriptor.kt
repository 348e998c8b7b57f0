/*
 * Describes an enum by its serial name and element names, and exposes one object-kind descriptor
 * per entry. Equality and hashing depend only on the serial name and the ordered element names, so
 * any enum-kind TypeDescriptor with matching names compares equal.
 */
package unnamed

class EnumEntryDescriptor(
    serialName: String,
    elementsCount: Int
) : GeneratedDescriptor(serialName, null, elementsCount) {
    val kind = DescriptorKind.EnumKind

    /**
     * Built on first access, so elementNames is read only when elementDescriptor is first called;
     * an entry B of Color is named Color.B.
     */
    private val entries: Array<TypeDescriptor> by lazy {
        Array(elementsCount) { i ->
            val name = serialName + "." + elementNames[i]
            buildDescriptor(name, StructureDescriptorKind.ObjectKind)
        }
    }

    override fun descriptorKind(): DescriptorKind = kind

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TypeDescriptor) return false
        if (other.descriptorKind() !== DescriptorKind.EnumKind) return false
        if (!(serialName == other.typeName())) return false
        return DescriptorUtils.namesOf(this) == DescriptorUtils.namesOf(other)
    }

    override fun hashCode(): Int {
        val result = serialName.hashCode()
        var namesHash = 1
        val iterator = ElementNameIterator(this)
        while (iterator.hasNext()) {
            val name = iterator.next() as String?
            namesHash = namesHash * 31 + (name?.hashCode() ?: 0)
        }
        // The names hash starts at 1 and folds each name in with factor 31, then is combined with
        // the serial name hash the same way.
        return result * 31 + namesHash
    }

    override fun elementDescriptor(index: Int): TypeDescriptor = entries[index]

    override fun toString(): String {
        return ElementNames(this).joinToString(", ", "$serialName(", ")")
    }
}
