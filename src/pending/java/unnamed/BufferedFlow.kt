/*
 * A Flow that can give a buffered flow of itself for a given context, capacity and
 * onBufferOverflow setting.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.Flow

public interface BufferedFlow<out T> : Flow<T> {
    fun buffered(context: CoroutineContext, capacity: Int, onBufferOverflow: fx): Flow<T>
}
