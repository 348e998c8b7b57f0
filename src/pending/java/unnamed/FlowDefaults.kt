package unnamed

object FlowDefaults {
    @JvmField
    val DEFAULT_CONCURRENCY: Int = 0

    init {
        // The result is discarded, so DEFAULT_CONCURRENCY stays 0 whatever the property holds.
        CoroutineUtils.getIntProperty("kotlinx.coroutines.flow.defaultConcurrency", 16, 1, Int.MAX_VALUE)
    }
}
