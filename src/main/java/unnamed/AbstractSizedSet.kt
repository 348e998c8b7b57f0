/*
 * Base for mutable sets built on java.util.AbstractSet, whose subclasses must supply size.
 */
package unnamed

abstract class AbstractSizedSet<E> : java.util.AbstractSet<E>(), MutableSet<E> {
        abstract override val size: Int
}
