/*
 * Implements StateAdapter by delegating map and bind to the two functions passed in, with bind
 * running inside the SaveScope receiver.
 */
package unnamed

class FunctionalAdapter(
  private val bindFunction: SaveScope.(Any?) -> Any?,
  private val mapFunction: (Any?) -> Any?,
) : StateAdapter<Any?, Any?> {
  override fun map(state: Any?): Any? = mapFunction.invoke(state)

  override fun SaveScope.bind(model: Any?): Any? = bindFunction.invoke(this, model)
}
