/*
 * Joins two modifiers into one chain, with outer's elements before inner's, and compares and
 * hashes by both parts.
 */
package unnamed

private class CombinedModifier(
    private val outer: Modifier,
    private val inner: Modifier
) : Modifier {
    /**
     * Folds outer first, then inner. With outer [a] and inner [b], operation sees a and then b.
     */
    override fun <R> foldIn(
        initial: R,
        operation: (R, Modifier.Element) -> R
    ): R = inner.foldIn(outer.foldIn(initial, operation), operation)

    /**
     * Short-circuits: inner is not checked once outer fails.
     */
    override fun all(
        predicate: (Modifier.Element) -> Boolean
    ): Boolean = outer.all(predicate) && inner.all(predicate)

    override fun equals(other: Any?): Boolean =
        other is CombinedModifier && outer == other.outer && inner == other.inner

    /**
     * Equal pairs give equal hashes, as equals requires.
     */
    override fun hashCode(): Int = outer.hashCode() + 31 * inner.hashCode()

    /**
     * Reverse order: inner is folded first, so with outer [a] and inner [b], operation sees b and
     * then a.
     */
    override fun <R> foldOut(
        initial: R,
        operation: (Modifier.Element, R) -> R
    ): R = outer.foldOut(inner.foldOut(initial, operation), operation)

    /**
     * Lists elements in foldIn order, for example "[a, b]".
     */
    override fun toString(): String = "[" + foldIn("") { acc, element ->
        if (acc.length == 0) element.toString() else "$acc, $element"
    } + "]"
}
