package unnamed

interface Modifier2 {

    /**
     * Folds the elements into [initial] with [operation], passing the accumulator first.
     */
    public fun <R> foldIn(initial: R, operation: (R, Element) -> R): R

    /**
     * Folds the elements into [initial] with [operation], passing the element first.
     */
    public fun <R> foldOut(initial: R, operation: (Element, R) -> R): R

    /**
     * Checks the [Element]s of this [Modifier2] against [predicate].
     */
    public infix fun any(predicate: (Element) -> Boolean): Boolean

    /**
     * Concatenates this modifier with another.
     *
     * Returns a Modifier2 representing this modifier followed by [other] in sequence.
     */
    public infix fun then(other: Modifier2): Modifier2

    /**
     * A single element contained within a [Modifier2] chain.
     */
    interface Element : Modifier2

    /**
     * The empty [Modifier2]; concatenating it returns the other modifier.
     */
    companion object : Modifier2 {
        /**
         * No elements, so both folds return initial without calling operation.
         */
        override fun <R> foldIn(initial: R, operation: (R, Element) -> R): R = initial
        override fun <R> foldOut(initial: R, operation: (Element, R) -> R): R = initial
        override fun any(predicate: (Element) -> Boolean): Boolean = false
        /**
         * The empty modifier is the identity for then: Modifier2 then m is m itself.
         */
        override infix fun then(other: Modifier2): Modifier2 = other
        /**
         * Printed as "Modifier", not the interface name.
         */
        override fun toString() = "Modifier"
    }
}
