/*
 * A base class for main-thread dispatchers. Its toString names the provider's current main
 * dispatcher or that dispatcher's immediate variant, and otherwise prints the class name and hex
 * address.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher

abstract class MainDispatcher : CoroutineDispatcher() {
    abstract fun getImmediate(): MainDispatcher

    override fun toString(): String {
        val main = MainDispatcherProvider.dispatcher
        val name = when {
            this === main -> "Dispatchers.Main"
            else -> {
                // If getImmediate throws UnsupportedOperationException, there is treated as being
                // no immediate variant to compare against.
                val immediate = try {
                    main.getImmediate()
                } catch (e: UnsupportedOperationException) {
                    null
                }
                if (this === immediate) "Dispatchers.Main.immediate" else null
            }
        }

        return name ?: "${javaClass.simpleName}@$hexAddress"
    }
}
