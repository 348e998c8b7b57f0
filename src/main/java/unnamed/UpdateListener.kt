/*
 * Single-callback interface that, as a fun interface, accepts a Kotlin lambda.
 */
package unnamed

fun interface UpdateListener {
    fun onUpdate()
}
