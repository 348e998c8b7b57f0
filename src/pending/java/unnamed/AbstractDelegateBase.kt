/*
 * Abstract class extending ThrowableHandler2 and implementing ThrowableListener without adding
 * members.
 */
package unnamed

abstract class AbstractDelegateBase: ThrowableHandler2(), ThrowableListener
