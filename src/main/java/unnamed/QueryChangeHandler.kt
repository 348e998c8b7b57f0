/*
 * A (String) -> Unit callback that writes each string it receives into queryState.
 */
package unnamed

class QueryChangeHandler(
    val queryState: MutableValue<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        queryState.value = it
    }
}
