/*
 * Models touch feedback as one sealed choice: start and end callbacks, a start and end scale, or a
 * start and end alpha.
 */
package unnamed

sealed class TouchHandlers {

    data class TouchHandlersImpl(
        val touchStart: () -> Unit,
        val touchEnd: () -> Unit,
    ) : TouchHandlers() {
        /**
         * Replaces the data-class toString, so printed output shows this label instead of the
         * class name.
         */
        override fun toString(): String =
            "CustomTouchEffect(onTouchStart=$touchStart, onTouchEnd=$touchEnd)"
    }

    /**
     * Only the start scale must be given; the end scale defaults to 1f.
     */
    data class ScaleEffect(
        val scaleTouchStart: Float,
        val scaleTouchEnd: Float = 1f,
    ) : TouchHandlers() {
        override fun toString(): String =
            "ScaleTouchEffect(scaleTouchStart=$scaleTouchStart, scaleTouchEnd=$scaleTouchEnd)"
    }

    data class AlphaEffect(
        val alphaStart: Float = 0.7f,
        val alphaEnd: Float = 1f,
    ) : TouchHandlers() {
        override fun toString(): String =
            "AlphaTouchEffect(alphaStart=$alphaStart, alphaEnd=$alphaEnd)"
    }
}
