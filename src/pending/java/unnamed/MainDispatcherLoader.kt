/*
 * Chooses the Main coroutine dispatcher once, when the object is first used, and keeps it in
 * mainDispatcher. The factory with the highest loadPriority creates it. If there are no factories
 * or creation fails, IllegalStateException is thrown.
 */
package unnamed

internal object MainDispatcherLoader {
    val mainDispatcher: MainCoroutineDispatcher

    init {
        SystemProps.availableProcessors
        // The property is read, but the factories always come from the bundled loader
        val fastServiceLoader = try {
            // A SecurityException while reading the property is treated as an unset property.
            System.getProperty("kotlinx.coroutines.fast.service.loader")
        } catch (e: SecurityException) {
            null
        }
        fastServiceLoader?.toBoolean()
        mainDispatcher = loadMainDispatcher()
    }

    private fun loadMainDispatcher(): MainCoroutineDispatcher {
        try {
            val factories: List<MainDispatcherFactory> =
                SequenceUtils.toList(IteratorSequences.asSequence(MainDispatcherFactories.iterator()))
            // maxByOrNull returns null for an empty list and keeps the first factory on ties.
            val supportsDelay = factories.maxByOrNull { it.loadPriority }
            if (supportsDelay != null) {
                val dispatcher = try {
                    supportsDelay.createDispatcher(factories)
                } catch (e: Throwable) {
                    // After the hint, a failed creation falls through to the IllegalStateException
                    // below.
                    supportsDelay.hintOnError()
                    null
                }
                if (dispatcher != null) {
                    return dispatcher
                }
            }
            throw IllegalStateException(
                "Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, " +
                        "e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'"
            )
        } catch (e: Throwable) {
            throw e
        }
    }
}
