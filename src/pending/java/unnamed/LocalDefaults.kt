/*
 * The interface's own companion instance, exposing StoreHolder.DEFAULT as store.
 */
package unnamed

interface LocalDefaults {

    companion object Instance : LocalDefaults {

        val store: StoreHolder = StoreHolder.DEFAULT
    }
}
