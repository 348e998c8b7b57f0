/*
 * A resettable contract that compares an old value with a new one, either of which may be null.
 */
package unnamed

interface ChangeListener2<T> {
    fun reset()

    fun isSame(o: T?, n: T?): Boolean
}
