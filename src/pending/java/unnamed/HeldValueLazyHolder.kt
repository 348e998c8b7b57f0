/*
 * Shared lazy whose initializer yields null, so reading its value always gives a null HeldValue.
 */
package unnamed

internal object HeldValueLazyHolder {
  private val NullInitializer = { null as HeldValue? }
  val heldValueLazy = lazy(NullInitializer)
}
