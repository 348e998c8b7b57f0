/*
 * Abstract base that pairs a subject value with a fixed, non-null context, and leaves loading,
 * storing and handling that subject to subclasses as suspend functions.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

abstract class ContextualSubject<TSubject, TContext : Any>(
    val context: TContext
) : CoroutineScope {

    abstract val subject: TSubject

    abstract suspend fun load(): TSubject
    abstract suspend fun store(value: TSubject): TSubject

    abstract suspend fun handle(subject: TSubject): TSubject

}
