/*
 * Represents a channel operation outcome as either a plain value or a Failed marker, where Closed
 * is a failure that may carry a cause. Equality and hashing delegate to the wrapped value.
 */
package unnamed

public class ChannelResult<T> internal constructor(private val value: Any?) {
    override fun equals(other: Any?): Boolean = other is ChannelResult<*> && value == other.value
    override fun hashCode(): Int = value?.hashCode() ?: 0
    /**
     * Only Closed is matched, so a plain Failed marker prints as Value(Failed).
     */
    override fun toString(): String = when (value) {
        is Closed -> value.toString()
        else -> "Value($value)"
    }

    open class Failed {
        override fun toString(): String = "Failed"
    }

    public class Closed(public val cause: Throwable?) : Failed() {
        override fun equals(other: Any?): Boolean = other is Closed && cause == other.cause
        override fun hashCode(): Int = cause?.hashCode() ?: 0
        override fun toString(): String = "Closed($cause)"
    }

    public companion object {
        val FAILED = Failed()

        /**
         * Rethrows the close cause when there is one. A Closed without a cause, or any other
         * Failed, raises IllegalStateException, and a non-failure value returns normally.
         */
        internal fun throwOnFailure(value: Any?) {
            if (value is Closed) {
                val cause = value.cause
                if (cause != null) throw cause
            }

            if (value !is Failed) {
                return
            }

            error("Trying to call 'getOrThrow' on a failed channel result: $value")
        }
    }
}
