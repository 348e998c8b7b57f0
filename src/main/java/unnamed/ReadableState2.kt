/*
 * A read-only holder that exposes a value of type T and whether it is ready.
 */
package unnamed

interface ReadableState2<T> {
    
    val value: T get
    
    val isReady: Boolean get
}
