package unnamed

import kotlinx.coroutines.flow.Flow

/** A collection to launch (CoroutineUtils.launchIn): action runs for each value of flow. */
class CollectFlow<T>(val action: suspend (T) -> Unit, val flow: Flow<T>)
