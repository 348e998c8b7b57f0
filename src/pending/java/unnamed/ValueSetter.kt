/*
 * Function object that writes each value it receives into the owner MutableState.
 */
package unnamed

internal class ValueSetter(val owner: MutableState<ResultValue>) : (ResultValue) -> Unit {
  override fun invoke(newValue: ResultValue) {
    owner.value = newValue
  }
}
