/*
 * A type that exposes an integer index.
 */
package unnamed

interface Indexed {
    
    val index:Int
}
