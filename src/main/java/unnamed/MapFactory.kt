/*
 * Each call returns a new, unshared LinkedHashMap, which keeps insertion order.
 */
package unnamed

object MapFactory : () -> Any {
  override fun invoke(): Any {
    return LinkedHashMap<Any?, Any?>()
  }
}
