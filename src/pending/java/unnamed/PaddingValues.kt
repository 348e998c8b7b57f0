package unnamed

interface PaddingValues {
    companion object {
        /**
         * Shared instance with all four edges set to zero.
         */
        val zero: GrowthPaddingValues = GrowthPaddingValues(0f, 0f, 0f, 0f)
    }

    val end: Float
    val start: Float
    val bottom: Float
    val top: Float
}
