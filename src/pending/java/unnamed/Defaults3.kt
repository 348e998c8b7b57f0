/*
 * Singleton exposing defaultFlags, which is set to 0 once when the object initializes.
 */
package unnamed

object Defaults3 {
    val defaultFlags: Int

    init {
        defaultFlags = 0
        val flags = LayoutOwner.FLAGS
    }
}
