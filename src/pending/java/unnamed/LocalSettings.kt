/*
 * The interface's own companion instance, exposing ProviderSingleton.DEFAULT as store.
 */
package unnamed

interface LocalSettings {

    companion object Instance : LocalSettings {

        val store: ProviderSingleton = ProviderSingleton.DEFAULT
    }
}
