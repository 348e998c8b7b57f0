/*
 * A result type that holds data or an error, plus extensions to build and read it. Success depends
 * only on whether error is null, so the subclass a result was built with does not affect isSuccess
 * or isError. handleResult picks the branch and then always runs onSend.
 */
package unnamed

/**
 * The outcome of a service call: data on success, or the error that stopped it (an exception, an
 * ApiError or a service's own error value). Success, Error and Failure name the outcome for
 * callers that branch on it with `is`.
 */
open class ApiResult<T>(val data: T? = null, val error: Any? = null) {
    /**
     * A result with no error counts as success even when data is null, as in Success(null).
     */
    val isSuccess: Boolean get() = error == null

    val isError: Boolean get() = error != null

    /** The error as a Throwable (a non-exception error is wrapped); read it only on failure. */
    val exception: Throwable get() = error as? Throwable ?: IllegalStateException(error.toString())

    fun errorOrNull(): Any? = error

    /** The data, or null on failure. */
    fun valueOrNull(): T? = data

    /**
     * Success, Error and Failure differ only in type, so callers can tell Error from Failure only
     * with an `is` check.
     */
    class Success<T>(data: T) : ApiResult<T>(data)

    class Error<T>(error: Any) : ApiResult<T>(error = error)

    class Failure<T>(error: Any) : ApiResult<T>(error = error)

    companion object {
        /**
         * Gives a Failure; use toErrorResult to get an Error.
         */
        fun <T> failure(error: Any): ApiResult<T> = Failure(error)
    }
}

/** This error as a failed result. */
fun <T> Any.toFailure(): ApiResult<T> = ApiResult.Failure(this)

/** This error as a failed result (the service refused, or the reply said no). */
fun <T> Any.toErrorResult(): ApiResult<T> = ApiResult.Error(this)

/** This exception as a failed result. */
fun <T> Throwable.toFailureResult(): ApiResult<T> = toFailure()

/** The error, or null on success. */
fun ApiResult<*>.checkError(): Any? = error

/** The data (null when the call brought none). */
fun <T> ApiResult<T>.requireData(): T? = data

/**
 * Calls onSuccess with the data or onError with the error, then onSend in either case (the
 * request is over).
 */
suspend fun <T> ApiResult<T>.handleResult(
    onSuccess: suspend (T?) -> Unit,
    onError: suspend (Any) -> Unit,
    onSend: suspend () -> Unit,
) {
    // Reading error into a local lets the compiler smart-cast it to non-null for onError.
    val error = error
    if (error == null) onSuccess(data) else onError(error)
    // onSend runs after either branch, but not if onSuccess or onError throws.
    onSend()
}

/** The text to show for an error: an exception's message, else the error itself. */
fun Any.errorMessage(): String? = (this as? Throwable)?.message ?: toString()
