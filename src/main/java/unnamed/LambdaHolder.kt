/*
 * Keeps shared single instances of two functions as static fields: an identity function that
 * returns its argument, and a two-argument check that compares with ==.
 */
package unnamed

import kotlin.jvm.internal.Lambda

object LambdaHolder {

    @JvmField
    val identityFunction: (Any?) -> Any? = IdentityFunction

    @JvmField
    val equalsFunction: (Any?, Any?) -> Boolean = EqualsFunction

    object EqualsFunction : Lambda<Boolean>(2), (Any?, Any?) -> Boolean {
        override fun invoke(arg1: Any?, arg2: Any?): Boolean {
            // Uses ==, so two nulls count as equal.
            return arg1 == arg2
        }
    }

    object IdentityFunction : Lambda<Any?>(1), (Any?) -> Any? {
        override fun invoke(arg1: Any?): Any? {
            return arg1
        }
    }
}
