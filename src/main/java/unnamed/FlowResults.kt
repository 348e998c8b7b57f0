/*
 * Helpers for state flows and Result. emitIn publishes to a shared flow from outside a coroutine.
 * The failure builders turn exceptions and service errors into failed Results.
 * findValidationException walks the cause chain, starting at e itself, so a server refusal wrapped
 * in other exceptions is still found.
 */
package unnamed

import com.calrarex.webapi.main.exceptions.RequestException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

fun <T> mutableStateFlowOf(value: T): MutableStateFlow<T> = MutableStateFlow(value)

/** Emits value from a coroutine in scope, so a caller outside a coroutine can publish it. */
fun <T> MutableSharedFlow<T>.emitIn(scope: CoroutineScope, value: T): Job =
    scope.launch { emit(value) }

fun <T> failureOf(e: Throwable): Result<T> = Result.failure(e)

/** The server's refusal of the request's values (a RequestException) in e or its causes. */
fun findValidationException(e: Throwable): RequestException? =
    generateSequence(e) { it.cause }.filterIsInstance<RequestException>().firstOrNull()

/**
 * Keeps the RequestException itself as the failure, so a caller can read it back with
 * exceptionOrNull.
 */
fun <T> validationFailure(e: RequestException): Result<T> = Result.failure(e)

/**
 * A service's own error value (an ApiError) as a failed Result, wrapped as ApiResult.exception wraps
 * it; an exception is passed as it is.
 */
fun <T> failureResult(error: Any): Result<T> =
    Result.failure(error as? Throwable ?: IllegalStateException(error.toString()))
