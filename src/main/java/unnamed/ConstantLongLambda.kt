/*
 * A function that ignores its argument and always returns the timeMillis given at construction.
 */
package unnamed

class ConstantLongLambda(val timeMillis: Long) : Function1<Any?, Long?> {
    override fun invoke(value: Any?): Long {
        return timeMillis
    }
}
