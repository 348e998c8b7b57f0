/*
 * Holds an optional alignment provider whose value alone decides equality, hash and string form.
 */
package unnamed

private class ScaffoldParentData(alignment: AlignmentProvider? = null) {
    var alignment: AlignmentProvider? = null

    override fun toString(): String {
        return "ScaffoldParentData(" +
                "alignment=$alignment" +
                ")"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ScaffoldParentData) return false

        if (alignment != other.alignment) return false

        return true
    }

    override fun hashCode(): Int {
        // A null alignment hashes to zero through Kotlin's nullable hashCode.
        return alignment.hashCode()
    }

    init {
        // Copies the constructor value into the property.
        this.alignment = alignment
    }
}
