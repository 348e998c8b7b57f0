package unnamed

/**
 * Subclasses need no members, so EMPTY can extend it without overriding anything.
 */
abstract class Transformer {

    /**
     * A factory for creating transformers.
     */
    fun interface Factory {
        /**
         * Create a transformer for the provided configuration.
         */
        fun create(config: Config): Transformer
    }

    companion object {
        /**
         * A transformer that does nothing.
         */
        @JvmField
        val EMPTY: Transformer =
            object : Transformer() {}
    }
}
