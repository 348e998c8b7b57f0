/*
 * A function object that answers true only for CarClassItem instances; null gives false.
 */
package unnamed

private object IsTypeCheckPredicate : (Any?) -> Boolean {
  override fun invoke(p1: Any?): Boolean {
    return p1 is CarClassItem
  }
}
