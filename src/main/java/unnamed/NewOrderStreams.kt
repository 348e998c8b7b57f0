package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asFlow

/* The stream types NewOrderService declares its state with, under the names it uses. */

/** A state read from outside, with its current value. */
typealias ReadOnlyFlow<T> = StateFlow<T>

/** A state whose value type the declaration leaves open. */
typealias MutableStateStream = MutableStateFlow<*>

/** Events as they happen. */
typealias EventStream<T> = Flow<T>

/** A state holding value to begin with. */
fun <T> stateStreamOf(value: T): MutableStateFlow<T> = MutableStateFlow(value)

/** The events of the array, one after another. */
fun <T> ArrayEventStream(events: Array<T>): EventStream<T> = events.asFlow()

/** The service can't do it here (e.g. no new order can be built). */
object UnavailableError : ApiError

/** error as a failed result, for callers outside a BaseViewModel. */
fun <T> apiFailure(error: Any): ApiResult<T> = error.toFailure()
