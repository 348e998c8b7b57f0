/*
 * A function object that ignores its argument and always returns null.
 */
package unnamed

object NullLambda : Function1<Any?, Any?> {
  override fun invoke(value: Any?): Any? {
    return null
  }
}
