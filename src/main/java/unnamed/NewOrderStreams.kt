package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asFlow

/* The helpers NewOrderService's empty DEFAULT is built with, under the names it uses. */

/** A state holding value to begin with. */
fun <T> stateStreamOf(value: T): MutableStateFlow<T> = MutableStateFlow(value)

/** The events of the array, one after another. */
fun <T> ArrayEventStream(events: Array<T>): Flow<T> = events.asFlow()

/** The service can't do it here (e.g. no new order can be built). */
object UnavailableError : ApiError

/** error as a failed result. */
fun <T> apiFailure(error: Any): ApiResult<T> = error.toFailure()
