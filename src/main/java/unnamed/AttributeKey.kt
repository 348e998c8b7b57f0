/*
 * Identifies a typed attribute by its name alone, so keys with equal names are equal and hash
 * alike whatever T is.
 */
package unnamed

class AttributeKey<T : Any>(val name: String) {
    init {
        // check throws IllegalStateException on an empty name.
        check(name.isNotEmpty()) { "Name can't be blank" }
    }

    override fun hashCode(): Int = name.hashCode()

    override fun toString(): String = "AttributeKey: $name"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || AttributeKey::class != other::class) return false
        other as AttributeKey<*>
        if (name != other.name) return false
        return true
    }
}
