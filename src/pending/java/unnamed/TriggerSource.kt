/*
 * ValueSource that can also be triggered, returning a Boolean.
 */
package unnamed

interface TriggerSource<T> : ValueSource<T> {
    fun trigger(arg: Unit): Boolean
}
