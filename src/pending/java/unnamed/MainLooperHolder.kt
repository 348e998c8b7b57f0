package unnamed

/**
 * lazy defaults to synchronized mode, so MainLooperLambda runs once, on first access.
 */
object MainThreadLooperHolder {
    // Created lazily; the value depends on whether a main looper is available.
    private val defaultInstance by lazy(MainLooperLambda)
}
