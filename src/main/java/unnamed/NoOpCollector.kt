/*
 * Flow collector of any value whose emit throws NullPointerException whenever called.
 */
package unnamed

class NoOpCollector : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        throw NullPointerException()
    }
}
