/*
 * A store listener that reduces a Store to S and dispatches actions.
 */
package unnamed

interface Reducer<S> : Store.StoreListener {

    fun reduce(store: Store): S

    fun dispatch(action: Any?)
}
