package unnamed

object FlowDefaults {
    @JvmField
    val DEFAULT_CONCURRENCY: Int

    init {
        // DEFAULT_CONCURRENCY takes the property value, or 16 when it is not set.
        DEFAULT_CONCURRENCY = CoroutineUtils.getIntProperty("kotlinx.coroutines.flow.defaultConcurrency", 16, 1, Int.MAX_VALUE)
    }
}
