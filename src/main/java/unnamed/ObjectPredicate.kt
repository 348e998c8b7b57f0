/*
 * Single-method functional interface that tests any nullable value, usable as a lambda.
 */
package unnamed

fun interface ObjectPredicate {
    fun test(it: Any?): Boolean
}
