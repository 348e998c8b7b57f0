/*
 * A value class that wraps either a success value or a Failure holding an exception.
 * exceptionOrNull and toString tell the two cases apart by checking for Failure.
 */
package unnamed

import java.io.Serializable

@JvmInline
public value class Result<out T> @PublishedApi internal constructor(
    @PublishedApi
    internal val value: Any?
) : Serializable {
    public fun exceptionOrNull(): Throwable? =
        when (value) {
            is Failure -> value.exception
            else -> null
        }

    override fun toString(): String =
        when (value) {
            is Failure -> value.toString()
            else -> "Success($value)"
        }

    public class Failure(
        @JvmField
        public val exception: Throwable
    ) : Serializable {
        /**
         * Failures compare by their exceptions, so two wrappers of equal exceptions are equal and
         * hash alike.
         */
        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception
        override fun hashCode(): Int = exception.hashCode()
        override fun toString(): String = "Failure($exception)"
    }
}
