/*
 * Suspends while calling MutableSharedFlowExtensions.onFirstCollectionStarted with both arguments
 * set to null.
 */
package unnamed

suspend fun onFirstCollectionStarted() = MutableSharedFlowExtensions.onFirstCollectionStarted(null, null)
