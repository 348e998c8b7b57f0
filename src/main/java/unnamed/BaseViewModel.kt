/*
 * Ties each view model or service to its ViewModel scope and turns thrown exceptions into failed
 * ApiResults. getRawResult routes a call through whileActive and returns the data of its reply.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calrarex.webapi.internal.TelsaNixJson
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * Base of the app's view models and long-lived services: a coroutine scope of their own that is
 * cancelled when they are cleared.
 */
abstract class BaseViewModel : ViewModel() {
    val scope: CoroutineScope get() = viewModelScope

    /**
     * Runs block in this object's scope; a failure thrown by it comes back as a failed result,
     * while cancellation of the scope still cancels the caller.
     */
    protected suspend fun <T> whileActive(block: suspend CoroutineScope.() -> ApiResult<T>): ApiResult<T> =
        try {
            // Switching into the scope's context means clearing the view model cancels the block
            // even while the caller's own job is still alive.
            withContext(scope.coroutineContext) { block() }
        } catch (e: CancellationException) {
            // Cancellation is rethrown first because it is an Exception too; the next catch would
            // otherwise turn it into a failure.
            throw e
        } catch (e: Exception) {
            e.toFailure()
        }

    protected fun <T> apiError(error: Any): ApiResult<T> = error.toFailure()

    /** The data of the firm's reply to call, or the failure that stopped it. */
    protected suspend fun <T> getRawResult(call: suspend () -> TelsaNixJson<T>): ApiResult<T> =
        whileActive { ApiResult.Success(call().data) }
}

/**
 * These are aliases only; each one names BaseViewModel itself.
 */
typealias BaseService = BaseViewModel
typealias BaseRepository = BaseViewModel
typealias ScopedService = BaseViewModel
typealias ServiceBase = BaseViewModel
typealias ScopedComponent = BaseViewModel
typealias ScopedModel = BaseViewModel
typealias OwnViewModel = BaseViewModel
