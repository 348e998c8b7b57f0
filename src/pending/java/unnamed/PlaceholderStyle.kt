/*
 * Stateless value type whose equality, hash and text derive only from constant zero sizes.
 */
package unnamed

// Placeholder whose width and height are fixed zero text units
class PlaceholderStyle {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is PlaceholderStyle) {
            return false
        }
        // Both checks compare constants, so all instances compare alike.
        if (!PackedTextUnit.equal(0L, 0L)) {
            return false
        }
        if (!PackedTextUnit.equal(0L, 0L)) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // With h this hash, the result is (h + 31h) * 31 = 992h.
        val hash = PackedTextUnit.hash(0L)
        return (hash + hash * 31) * 31 + 0
    }

    override fun toString(): String {
        return "Placeholder(width=${PackedTextUnit.format(0L)}, height=${PackedTextUnit.format(0L)}, placeholderVerticalAlign=${"Invalid"})"
    }
}
