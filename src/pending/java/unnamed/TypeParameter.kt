package unnamed

/**
 * Represents a type parameter.
 *
 * @property name Name of this type parameter.
 */
interface TypeParameter : Classifier {
    val name: String
    /**
     * The bounds this parameter is constrained by; may be empty.
     */
    val upperBounds: List<TypeRef>
}
