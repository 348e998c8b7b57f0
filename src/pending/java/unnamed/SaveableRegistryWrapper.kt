/*
 * Passes every SaveableRegistry call unchanged to registry and only adds an onRelease callback,
 * which this class itself never calls.
 */
package unnamed

internal class SaveableRegistryWrapper(
    private val registry: SaveableRegistry,
    val onRelease: () -> Unit
) : SaveableRegistry {

    override fun canBeSaved(value: Any): Boolean =
        registry.canBeSaved(value)

    override fun registerProvider(
        key: String,
        valueProvider: () -> Any?
    ): SaveableRegistry.Entry = registry.registerProvider(
        key,
        valueProvider
    )

    override fun performSave(): Map<String, List<Any?>> =
        registry.performSave()

    override fun consumeRestored(key: String): Any? = registry.consumeRestored(key)
}
