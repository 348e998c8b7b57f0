/*
 * Declares one parameterless call that returns a result of type R.
 */
package unnamed

interface Caller<R> {
    fun call(): R
}
