/*
 * Passes the string unchanged to NavigationHelper.parse and returns its result.
 */
package unnamed

internal object StringTrimLambda : Function1<String, Any?> {
    override fun invoke(str: String): Any? = NavigationHelper.parse(str)
}
