/*
 * An abstract function type taking a Throwable, whose subclasses must also implement handleError.
 */
package unnamed

abstract class ThrowableHandler2 : (Throwable) -> Unit {
    abstract fun handleError(error: Throwable)
}
